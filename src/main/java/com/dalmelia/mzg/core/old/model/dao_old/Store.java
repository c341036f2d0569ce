/*
 * Shop record that fastjson fills from JSON and ormlite saves in table tb_shop. Only id, sector
 * and storeType carry DatabaseField, so name and url are read from JSON but are not kept in the
 * table.
 */
package com.dalmelia.mzg.core.old.model.dao_old;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_shop")
public class Store {

	@JSONField(name = "storeId")
	@DatabaseField(id = true, columnName = "_id")
	private String id;
	@JSONField(name = "storeName")
	private String name;
	private String url;
	/** 行业 */
	@DatabaseField
	private String sector;
	/** 店铺类型 0：机构；其他：个人 */
	@DatabaseField
	private int storeType;

	public int getStoreType() {
		return storeType;
	}

	public void setStoreType(int storeType) {
		this.storeType = storeType;
	}

	public String getSector() {
		return sector;
	}

	public void setSector(String sector) {
		this.sector = sector;
	}
	
	public String getStoreTypeStr(){
		return getStoreTypeStr(storeType);
	}
	
	/**
	 * Static so a bare type code can be labelled without a Store instance; only 0 gives the
	 * institution label, so 1, 2 or -1 all give the personal one.
	 */
	public static String getStoreTypeStr(int sType){
		return sType==0 ? "机构" : "个人";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
