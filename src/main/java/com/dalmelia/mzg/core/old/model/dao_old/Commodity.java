/*
 * Maps Commodity to the tb_commodity table for ORMLite; it declares no columns.
 */
package com.dalmelia.mzg.core.old.model.dao_old;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_commodity")
public class Commodity {
}
