package com.dalmelia.mzg.core.old.model.dao_old;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;
import java.util.List;

/**
 * The older portfolio work model: image urls stored comma-joined in imageUrls, with a local sync
 * status.
 */
@DatabaseTable(daoClass = ProductDao.class, tableName = "tb_product_old")
public class Product {

    public enum Status {
        unUpload, modify, delete
    }

    @DatabaseField(columnName = "_id", id = true)
    private String id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String description;
    @DatabaseField
    private String imageUrls;
    @DatabaseField
    private Long publishTime;
    @DatabaseField
    private Status status;
    /** Not a column: imageUrls split into a list. */
    private List<String> imageUrlList;

    /**
     * ORMLite builds the rows it reads through this no-argument constructor.
     */
    Product() {
    }

    public Product(String description, String id, String[] urls, String imageUrls, Long publishTime, String title) {
        this.description = description;
        this.id = id;
        // A fixed-size view of urls, so add or remove throws. It is not checked against imageUrls.
        this.imageUrlList = urls == null ? null : Arrays.asList(urls);
        this.imageUrls = imageUrls;
        this.publishTime = publishTime;
        this.title = title;
    }

    /** Fills the image list from the stored comma-joined imageUrls. */
    public void formatImageUrlsStringToList() {
        // A null or empty imageUrls gives a null list, not an empty one. "a,b" gives [a, b] in a
        // fixed-size list.
        imageUrlList = TextUtils.isEmpty(imageUrls) ? null : Arrays.asList(imageUrls.split(","));
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
