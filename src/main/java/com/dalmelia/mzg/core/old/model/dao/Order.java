/*
 * Holds one appointment order, stored by ORMLite in tb_order through OrderDao and filled from a
 * server JSON object by initDataWithParseJSON or createWithParseJSON. Besides the foreign Customer
 * and Commodity links, it keeps flat copies of the customer's name and phone and of the
 * commodity's title, price, creation time, first image and description, so these stay readable
 * without the linked rows. Status checks such as needToDo and getOrderStatusStr combine the
 * integer orderStatus with isValid, which compares orderTime against the current clock, so their
 * answers change as time passes.
 */
package com.dalmelia.mzg.core.old.model.dao;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dalmelia.mzg.core.old.base.model.IObjectModel;

import java.io.Serializable;

@DatabaseTable(daoClass = OrderDao.class, tableName = "tb_order")
public class Order implements Serializable, IObjectModel {
    /**
     * Primary key, read from JSON under the key "_id" and stored in the "_id" column.
     */
    @DatabaseField(columnName = "_id", id = true)
    @JSONField(name = "_id")
    private String id;
    @DatabaseField
    private long createdTime;	//创建、初始化时间
    @DatabaseField
    private String remark;		//备忘
    @DatabaseField
    private long orderTime;		//订单时间
    @DatabaseField
    private int orderStatus;    //预约状态
    @DatabaseField
    private String orderCommodityImageUrl;//预约项目图片
    @DatabaseField
    private int orderFrom; //预约来源类型
    @DatabaseField
    private int serviceType;    //服务类型
    @DatabaseField
    private int servicePlace;   //服务地点
    @DatabaseField
    private String orderAddress; //服务的地址
    /**
     * Only the customer's id is stored in customer_id; foreignAutoRefresh makes ORMLite load the
     * full Customer row whenever an Order is read.
     */
    @DatabaseField(columnName = "customer_id",foreign = true,foreignAutoRefresh = true)
    private Customer customerInfo;
    private long deletedTime; //删除不为0 删除时间
    @DatabaseField
    private long updateTime;
    @DatabaseField(columnName = "commodity_id",foreign = true,foreignAutoRefresh = true)
    private Commodity commodityInfo;
    /**
     * The orderCustomer and orderCommodity columns are snapshots copied in initDataWithParseJSON,
     * and they are filled even when the linked object has no id and so is not kept as a foreign
     * reference.
     */
    @DatabaseField
    private String orderCustomerName;
    @DatabaseField
    private String orderCustomerPhone;
    @DatabaseField
    private String orderCommodityName;
    @DatabaseField
    private String orderCommodityDescription;
    @DatabaseField
    private double orderCommodityPrice;
    @DatabaseField
    private long orderCommodityCreatedTime;

    /**
     * Any positive deletedTime counts as deleted; 0 or a negative value does not.
     */
    public boolean isDeleted() {
        return (deletedTime > 0) ? true : false;
    }

    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public int getServicePlace() {
        return servicePlace;
    }

    public void setServicePlace(int servicePlace) {
        this.servicePlace = servicePlace;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public Customer getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(Customer customerInfo) {
        this.customerInfo = customerInfo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Commodity getCommodityInfo() {
        return commodityInfo;
    }

    public void setCommodityInfo(Commodity commodityInfo) {
        this.commodityInfo = commodityInfo;
    }

    public String getOrderCustomerName() {
        return orderCustomerName;
    }

    public void setOrderCustomerName(String orderCustomerName) {
        this.orderCustomerName = orderCustomerName;
    }

    public String getOrderCustomerPhone() {
        return orderCustomerPhone;
    }

    public void setOrderCustomerPhone(String orderCustomerPhone) {
        this.orderCustomerPhone = orderCustomerPhone;
    }

    public String getOrderCommodityName() {
        return orderCommodityName;
    }

    public void setOrderCommodityName(String orderCommodityName) {
        this.orderCommodityName = orderCommodityName;
    }

    public String getOrderCommodityImageUrl() {
        return orderCommodityImageUrl;
    }

    public void setOrderCommodityImageUrl(String orderCommodityImageUrl) {
        this.orderCommodityImageUrl = orderCommodityImageUrl;
    }

    public int getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(int orderFrom) {
        this.orderFrom = orderFrom;
    }

    public String getOrderCommodityDescription() {
        return orderCommodityDescription;
    }

    public void setOrderCommodityDescription(String orderCommodityDescription) {
        this.orderCommodityDescription = orderCommodityDescription;
    }

    @Override
    public boolean initDataWithParseJSON(JSONObject result) {
        // These reads run before the try block, so an exception here, such as unboxing a missing
        // orderStatus, servicePlace or serviceType from getInteger or a missing orderTime or
        // updateTime from getLong, reaches the caller instead of making the method return false;
        // orderFrom, deletedTime and createdTime use the ...Value getters, which give 0 when the
        // key is absent.
        setId(result.getString("_id"));
        setOrderAddress(result.getString("orderAddress"));
        setOrderStatus(result.getInteger("orderStatus"));
        setOrderTime(result.getLong("orderTime"));
        setOrderFrom(result.getIntValue("orderFrom"));
        setRemark(result.getString("remark"));
        setDeletedTime(result.getLongValue("deletedTime"));
        setCreatedTime(result.getLongValue("createdTime"));
        setServicePlace(result.getInteger("servicePlace"));
        setServiceType(result.getInteger("serviceType"));
        setUpdateTime(result.getLong("updateTime"));
        try {
            // The commodity is linked as a foreign object only when it carries a non-empty id, but
            // its price, creation time, title, first image and description are copied in either
            // case.
            Commodity orderCommodity = result.getObject("commodityInfo",Commodity.class);
            if(orderCommodity != null){
                if(!TextUtils.isEmpty(orderCommodity.getId())){
                    setCommodityInfo(orderCommodity);
                }
                setOrderCommodityPrice(orderCommodity.getPrice());
                setOrderCommodityCreatedTime(orderCommodity.getCreatedTime());
                setOrderCommodityName(orderCommodity.getTitle());
                // The image is copied only when the commodity has at least one image.
                if(orderCommodity.getImages() != null && !orderCommodity.getImages().isEmpty()){
                    setOrderCommodityImageUrl(orderCommodity.getImages().get(0));
                }
                setOrderCommodityDescription(orderCommodity.getDescription());
            }
            // The customer's name and phone are copied whether or not it has an id; only the
            // foreign link customerInfo requires a non-empty id.
            Customer orderCustomer = result.getObject("customerInfo",Customer.class);
            if(orderCustomer != null){
                if(!TextUtils.isEmpty(orderCustomer.getId())){
                    setCustomerInfo(orderCustomer);
                    setOrderCustomerName(orderCustomer.getName());
                    setOrderCustomerPhone(orderCustomer.getPhonenum());
                }else{
                    setOrderCustomerName(orderCustomer.getName());
                    setOrderCustomerPhone(orderCustomer.getPhonenum());
                }
            }
            // Reaching here means the nested commodity and customer parsing threw nothing; any
            // exception there is printed and turns into false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null instead of a half-filled Order when initDataWithParseJSON reports failure;
     * exceptions from the reads before its try block still propagate to the caller.
     */
    public static Order createWithParseJSON(JSONObject result) {
        Order order = new Order();
        boolean succ = order.initDataWithParseJSON(result);
        if (!succ) {
            order = null;
        }
        return order;
    }

    /**
     * Only status 20 counts as finished; unlike the checks below, this one ignores orderTime.
     */
    public boolean isFinished() {
        boolean result = false;
        if (orderStatus == 20) {
            result = true;
        }
        return result;
    }

    /**
     * True for status 10 or 11 while orderTime is still in the future; for example, status 10 with
     * an orderTime one hour ago gives false because isValid fails first.
     */
    public boolean needToFinish(){
        boolean result = false;
        if(isValid()){
            switch (orderStatus) {
                case 10:
                case 11:
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * Follows the same time rule as needToFinish, with status 7 accepted as well as 10 and 11.
     */
    public boolean needToDo(){
        boolean result = false;
        if(isValid()){
            switch (orderStatus) {
                case 7:
                case 10:
                case 11:
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * True only for status 7 with an orderTime still ahead of now.
     */
    public boolean needConfirmed(){
        boolean result = false;
        if(isValid()){
            switch (orderStatus){
                case 7:
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * The comparison is strict, so an order whose time equals the current millisecond already
     * counts as invalid.
     */
    public boolean isValid() {
        return System.currentTimeMillis() < getOrderTime();
    }

    /**
     * Maps statuses to display labels: 1 and 2 to cancelled, 14 to rejected, 20 to completed, 4
     * and 7 to awaiting acceptance, 10 and 11 to awaiting consumption, and any other value to
     * unknown. The four pending statuses switch to the expired label once isValid is false, so
     * status 7 with an orderTime of yesterday shows 已过期.
     */
    public String getOrderStatusStr() {
        String result = "未知";
        switch (orderStatus) {
            case 1:
                result = "已取消";
                break;
            case 2:
                result = "已取消";
                break;
            case 4:
                result = "待接受";
                if(!isValid()){
                    result = "已过期";
                }
                break;
            case 7:
                result = "待接受";
                if(!isValid()){
                    result = "已过期";
                }
                break;
            case 10:
                result = "待消费";
                if(!isValid()){
                    result = "已过期";
                }
                break;
            case 11:
                result = "待消费";
                if(!isValid()){
                    result = "已过期";
                }
                break;
            case 14:
                result = "已拒绝";
                break;
            case 20:
                result = "已完成";
                break;
        }
        return result;
    }

    public double getOrderCommodityPrice() {
        return orderCommodityPrice;
    }

    public void setOrderCommodityPrice(double orderCommodityPrice) {
        this.orderCommodityPrice = orderCommodityPrice;
    }

    public long getOrderCommodityCreatedTime() {
        return orderCommodityCreatedTime;
    }

    public void setOrderCommodityCreatedTime(long orderCommodityCreatedTime) {
        this.orderCommodityCreatedTime = orderCommodityCreatedTime;
    }
}
