/*
 * Holds the full details of one marketplace item, filled from JSON by Gson through the
 * @SerializedName keys and passed between Android components as a Parcelable. All fields are boxed
 * or Object types, so any key missing from the JSON stays null rather than taking a primitive
 * default. Parceling writes the fields in a fixed order in writeToParcel and reads them back in
 * that same order in the Parcel constructor, which CREATOR calls. The getters and setters hand out
 * and store field values directly, with no copying or checks.
 */
package com.elnobex.data.network.model.marketplace;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailsModel implements Parcelable {
    /**
     * Starts as null, so a model built by the no-arg constructor or from JSON without this key has
     * no list; only the Parcel constructor guarantees a non-null list.
     */
    @Expose
    @SerializedName("imgUrls")
    private List<String> imgUrls = null;
    @Expose
    @SerializedName("itemId")
    private Integer itemId;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Declared as Object, so its runtime type is whatever the JSON or a setter supplied, and
     * callers must check it before casting.
     */
    @Expose
    @SerializedName("quantity")
    private Object quantity;
    @Expose
    @SerializedName("price")
    private Double price;
    @Expose
    @SerializedName("priceBeforeDiscount")
    private Double priceBeforeDiscount;
    /**
     * The key keeps this exact spelling because it must match the JSON name; correcting it here
     * alone would leave the field null after parsing.
     */
    @Expose
    @SerializedName("shortDesctiption")
    private String shortDesctiption;
    @Expose
    @SerializedName("productDetails")
    private String productDetails;
    @Expose
    @SerializedName("categoryId")
    private Integer categoryId;
    @Expose
    @SerializedName("requireConsult")
    private Boolean requireConsult;
    @Expose
    @SerializedName("availableInRegion")
    private Boolean availableInRegion;
    @Expose
    @SerializedName("categoryItemType")
    private String categoryItemType;
    @Expose
    @SerializedName("categoryName")
    private String categoryName;
    @Expose
    @SerializedName("thumbnailImgUrl")
    private String thumbnailImgUrl;
    @Expose
    @SerializedName("thumbnailImgId")
    private String thumbnailImgId;
    @Expose
    @SerializedName("imgId")
    private String imgId;
    /**
     * Untyped like quantity, so callers must inspect the runtime type before use.
     */
    @Expose
    @SerializedName("serviceDetails")
    private Object serviceDetails;
    @Expose
    @SerializedName("allowProviderSelection")
    private Boolean allowProviderSelection;
    @Expose
    @SerializedName("orderPriority")
    private Integer orderPriority;

    /**
     * Leaves every field at its initial value, which is null for all of them, including imgUrls.
     */
    public ItemDetailsModel() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, not in declaration order; the
     * Parcel keeps no field names, so a change in either method alone shifts every later value
     * into the wrong field or fails a cast.
     */
    protected ItemDetailsModel(Parcel in) {
        this.itemId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = (String) in.readValue(String.class.getClassLoader());
        // readValue rebuilds whatever type writeValue stored, so quantity and serviceDetails must
        // hold types Parcel.writeValue supports, or writing throws at parcel time.
        this.quantity = in.readValue(Object.class.getClassLoader());
        this.price = (Double) in.readValue(Double.class.getClassLoader());
        this.shortDesctiption = (String) in.readValue(String.class.getClassLoader());
        this.productDetails = (String) in.readValue(String.class.getClassLoader());
        this.categoryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.requireConsult = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.availableInRegion = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.categoryItemType = (String) in.readValue(String.class.getClassLoader());
        this.categoryName = (String) in.readValue(String.class.getClassLoader());
        this.serviceDetails = in.readValue(Object.class.getClassLoader());
        // readList needs an existing list to fill, so a fresh empty one is made first; if the
        // sender's imgUrls was null, writeList stored a negative count, no items are read, and the
        // receiver gets an empty list instead of null.
        this.imgUrls = new ArrayList<String>();
        in.readList(this.imgUrls, String.class.getClassLoader());
        this.allowProviderSelection = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.imgId = (String) in.readValue(String.class.getClassLoader());
        this.priceBeforeDiscount = (Double) in.readValue(Double.class.getClassLoader());
        this.thumbnailImgId = (String) in.readValue(String.class.getClassLoader());
        this.thumbnailImgUrl = (String) in.readValue(String.class.getClassLoader());
        this.orderPriority = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Lets Parcel and Bundle rebuild instances and typed arrays of this class when it is read back
     * from a Parcel.
     */
    public static final Creator<ItemDetailsModel> CREATOR = new Creator<ItemDetailsModel>() {
        @Override
        public ItemDetailsModel createFromParcel(Parcel in) {
            return new ItemDetailsModel(in);
        }

        @Override
        public ItemDetailsModel[] newArray(int size) {
            return new ItemDetailsModel[size];
        }
    };

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getQuantity() {
        return quantity;
    }

    public void setQuantity(Object quantity) {
        this.quantity = quantity;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getShortDesctiption() {
        return shortDesctiption;
    }

    public void setShortDesctiption(String shortDesctiption) {
        this.shortDesctiption = shortDesctiption;
    }

    public String getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(String productDetails) {
        this.productDetails = productDetails;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Boolean getRequireConsult() {
        return requireConsult;
    }

    public void setRequireConsult(Boolean requireConsult) {
        this.requireConsult = requireConsult;
    }

    public Boolean getAvailableInRegion() {
        return availableInRegion;
    }

    public void setAvailableInRegion(Boolean availableInRegion) {
        this.availableInRegion = availableInRegion;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryItemType() {
        return categoryItemType;
    }

    public void setCategoryItemType(String categoryItemType) {
        this.categoryItemType = categoryItemType;
    }

    public Object getServiceDetails() {
        return serviceDetails;
    }

    public void setServiceDetails(Object serviceDetails) {
        this.serviceDetails = serviceDetails;
    }

    /**
     * Returns the stored list itself, so changes made by the caller also change this model.
     */
    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public Boolean getAllowProviderSelection() {
        return allowProviderSelection;
    }

    public void setAllowProviderSelection(Boolean allowProviderSelection) {
        this.allowProviderSelection = allowProviderSelection;
    }

    public Double getPriceBeforeDiscount() {
        return priceBeforeDiscount;
    }

    public void setPriceBeforeDiscount(Double priceBeforeDiscount) {
        this.priceBeforeDiscount = priceBeforeDiscount;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }


    public String getThumbnailImgUrl() {
        return thumbnailImgUrl;
    }

    public void setThumbnailImgUrl(String thumbnailImgUrl) {
        this.thumbnailImgUrl = thumbnailImgUrl;
    }

    public String getThumbnailImgId() {
        return thumbnailImgId;
    }

    public void setThumbnailImgId(String thumbnailImgId) {
        this.thumbnailImgId = thumbnailImgId;
    }

    public Integer getOrderPriority() {
        return orderPriority;
    }

    public void setOrderPriority(Integer orderPriority) {
        this.orderPriority = orderPriority;
    }

    /**
     * The write order here is the contract the Parcel constructor reads against; a new field must
     * go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(itemId);
        dest.writeValue(name);
        dest.writeValue(quantity);
        dest.writeValue(price);
        dest.writeValue(shortDesctiption);
        dest.writeValue(productDetails);
        dest.writeValue(categoryId);
        dest.writeValue(requireConsult);
        dest.writeValue(availableInRegion);
        dest.writeValue(categoryItemType);
        dest.writeValue(categoryName);
        dest.writeValue(serviceDetails);
        dest.writeList(imgUrls);
        dest.writeValue(allowProviderSelection);
        dest.writeValue(imgId);
        dest.writeValue(priceBeforeDiscount);
        dest.writeValue(thumbnailImgId);
        dest.writeValue(thumbnailImgUrl);
        dest.writeValue(orderPriority);
    }

    /**
     * Zero means no file descriptors are among the parceled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
