/*
 * A Gson model for a cart item that also implements Android Parcelable so it can be written into a
 * Parcel. Gson fills the private fields from JSON by reflection. writeToParcel flattens every
 * field in declaration order, and the protected Parcel constructor, reached through CREATOR, reads
 * them back in that same order. Most fields are boxed types, so a missing JSON key stays null, and
 * writeValue and readValue carry that null across the parcel.
 */
package com.elnobex.data.network.model.marketplace;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class CartItemDetail implements Parcelable {

    @SerializedName("itemId")
    @Expose
    private Integer itemId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Typed as Object, so Gson stores whatever JSON value arrives, and a JSON number comes back as
     * a Double. It must stay a type that Parcel.writeValue accepts, because writeToParcel passes
     * it straight through.
     */
    @SerializedName("quantity")
    @Expose
    private Object quantity;
    /**
     * A boxed Float that is null when the JSON has no price, unlike priceBeforeDiscount, whose
     * getter substitutes zero.
     */
    @SerializedName("price")
    @Expose
    private Float price;
    @SerializedName("priceBeforeDiscount")
    @Expose
    private Float priceBeforeDiscount;
    @SerializedName("shortDesctiption")
    @Expose
    private String shortDesctiption;
    @SerializedName("productDetails")
    @Expose
    private String productDetails;
    @SerializedName("categoryId")
    @Expose
    private Integer categoryId;
    @SerializedName("requireConsult")
    @Expose
    private Boolean requireConsult;
    @SerializedName("deliveryAvailable")
    @Expose
    private Boolean deliveryAvailable;
    @SerializedName("availableInRegion")
    @Expose
    private Boolean availableInRegion;
    @SerializedName("categoryItemType")
    @Expose
    private String categoryItemType;
    /**
     * Like quantity, an Object that Gson fills with a map, list or scalar, and that writeToParcel
     * hands to writeValue unchanged.
     */
    @SerializedName("serviceDetails")
    @Expose
    private Object serviceDetails;
    /**
     * Starts as null, so an item whose JSON lacks imgUrls has no list until Gson or the Parcel
     * constructor supplies one.
     */
    @SerializedName("imgUrls")
    @Expose
    private List<String> imgUrls = null;
    @SerializedName("imgId")
    @Expose
    private String imgId;
    @SerializedName("thumbnailImgUrl")
    @Expose
    private String thumbnailImgUrl;
    @SerializedName("thumbnailImgId")
    @Expose
    private String thumbnailImgId;
    @SerializedName("allowProviderSelection")
    @Expose
    private Boolean allowProviderSelection;
    @SerializedName("activeItem")
    @Expose
    private Boolean activeItem;
    @SerializedName("categoryName")
    @Expose
    private String categoryName;
    @SerializedName("orderPriority")
    @Expose
    private Integer orderPriority;
    @SerializedName("newItemTag")
    @Expose
    private Boolean newItemTag;
    @SerializedName("bestsellerItemTag")
    @Expose
    private Boolean bestsellerItemTag;
    @SerializedName("promotionItemTag")
    @Expose
    private Boolean promotionItemTag;
    /**
     * Primitive, so a missing JSON key gives false, and writeToParcel never writes null for it.
     */
    @SerializedName("is6ME")
    @Expose
    private boolean is6ME;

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

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    /**
     * Substitutes 0 for a missing value so callers can unbox or compare without a null check. For
     * example, an item with price 80 and no priceBeforeDiscount returns 0.0 here, while getPrice
     * still returns 80.
     */
    public Float getPriceBeforeDiscount() {
        if (priceBeforeDiscount == null)
            return new Float(0);
        else
            return priceBeforeDiscount;
    }

    public void setPriceBeforeDiscount(Float priceBeforeDiscount) {
        this.priceBeforeDiscount = priceBeforeDiscount;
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

    public Boolean getDeliveryAvailable() {
        return deliveryAvailable;
    }

    public void setDeliveryAvailable(Boolean deliveryAvailable) {
        this.deliveryAvailable = deliveryAvailable;
    }

    public Boolean getAvailableInRegion() {
        return availableInRegion;
    }

    public void setAvailableInRegion(Boolean availableInRegion) {
        this.availableInRegion = availableInRegion;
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

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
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

    public Boolean getAllowProviderSelection() {
        return allowProviderSelection;
    }

    public void setAllowProviderSelection(Boolean allowProviderSelection) {
        this.allowProviderSelection = allowProviderSelection;
    }

    public Boolean getActiveItem() {
        return activeItem;
    }

    public void setActiveItem(Boolean activeItem) {
        this.activeItem = activeItem;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getOrderPriority() {
        return orderPriority;
    }

    public void setOrderPriority(Integer orderPriority) {
        this.orderPriority = orderPriority;
    }

    public Boolean getNewItemTag() {
        return newItemTag;
    }

    public void setNewItemTag(Boolean newItemTag) {
        this.newItemTag = newItemTag;
    }

    public Boolean getBestsellerItemTag() {
        return bestsellerItemTag;
    }

    public void setBestsellerItemTag(Boolean bestsellerItemTag) {
        this.bestsellerItemTag = bestsellerItemTag;
    }

    public Boolean getPromotionItemTag() {
        return promotionItemTag;
    }

    public void setPromotionItemTag(Boolean promotionItemTag) {
        this.promotionItemTag = promotionItemTag;
    }

    /**
     * The only accessor for is6ME; with no setter, the value comes from JSON or from a parcel.
     */
    public boolean is6ME() {
        return is6ME;
    }

    /**
     * A no-argument constructor, which Gson uses to create instances before it fills the fields.
     */
    public CartItemDetail() {
    }

    /**
     * Rebuilds an item from a Parcel. Each read must match writeToParcel one-to-one in type and
     * order, because a Parcel holds no field names and a single mismatch shifts every later value.
     */
    protected CartItemDetail(Parcel in) {
        this.itemId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = (String) in.readValue(String.class.getClassLoader());
        // Returns whatever type writeValue recorded for quantity, so a map-valued quantity comes
        // back as a HashMap rather than the map type Gson produced.
        this.quantity = in.readValue(Object.class.getClassLoader());
        this.price = (Float) in.readValue(Float.class.getClassLoader());
        this.priceBeforeDiscount = (Float) in.readValue(Float.class.getClassLoader());
        this.shortDesctiption = (String) in.readValue(String.class.getClassLoader());
        this.productDetails = (String) in.readValue(String.class.getClassLoader());
        this.categoryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.requireConsult = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.deliveryAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.availableInRegion = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.categoryItemType = (String) in.readValue(String.class.getClassLoader());
        this.serviceDetails = in.readValue(Object.class.getClassLoader());
        // A fresh list is needed because readList appends into the list it is given. A null
        // imgUrls, written with length -1, reads back as this empty list, not as null.
        this.imgUrls = new ArrayList<>();
        in.readList(this.imgUrls, String.class.getClassLoader());
        this.imgId = (String) in.readValue(String.class.getClassLoader());
        this.thumbnailImgUrl = (String) in.readValue(String.class.getClassLoader());
        this.thumbnailImgId = (String) in.readValue(String.class.getClassLoader());
        this.allowProviderSelection = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.activeItem = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.categoryName = (String) in.readValue(String.class.getClassLoader());
        this.orderPriority = (Integer) in.readValue(Integer.class.getClassLoader());
        this.newItemTag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.bestsellerItemTag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.promotionItemTag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Written as an autoboxed Boolean from the primitive field, so the cast and unboxing here
        // never meet null.
        this.is6ME = (Boolean) in.readValue(boolean.class.getClassLoader());
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the exact order the Parcel constructor reads them and ignores flags.
     * Any new field needs a matching write here and a read there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.itemId);
        dest.writeValue(this.name);
        dest.writeValue(this.quantity);
        dest.writeValue(this.price);
        dest.writeValue(this.priceBeforeDiscount);
        dest.writeValue(this.shortDesctiption);
        dest.writeValue(this.productDetails);
        dest.writeValue(this.categoryId);
        dest.writeValue(this.requireConsult);
        dest.writeValue(this.deliveryAvailable);
        dest.writeValue(this.availableInRegion);
        dest.writeValue(this.categoryItemType);
        dest.writeValue(this.serviceDetails);
        // Uses writeList rather than writeValue to pair with readList in the constructor; a null
        // list is written as length -1.
        dest.writeList(this.imgUrls);
        dest.writeValue(this.imgId);
        dest.writeValue(this.thumbnailImgUrl);
        dest.writeValue(this.thumbnailImgId);
        dest.writeValue(this.allowProviderSelection);
        dest.writeValue(this.activeItem);
        dest.writeValue(this.categoryName);
        dest.writeValue(this.orderPriority);
        dest.writeValue(this.newItemTag);
        dest.writeValue(this.bestsellerItemTag);
        dest.writeValue(this.promotionItemTag);
        dest.writeValue(this.is6ME);
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel items. createFromParcel
     * delegates to the protected constructor, and newArray builds typed arrays when arrays of
     * items are parceled.
     */
    public static final Parcelable.Creator<CartItemDetail> CREATOR = new Parcelable.Creator<CartItemDetail>() {
        @Override
        public CartItemDetail createFromParcel(Parcel source) {
            return new CartItemDetail(source);
        }

        @Override
        public CartItemDetail[] newArray(int size) {
            return new CartItemDetail[size];
        }
    };
}
