/*
 * Converts JSON responses from the server into the app's model objects, one static method per
 * response shape, with no state shared between calls. Each parser first checks for a top-level
 * "datas" key and reads from it either a single object or an array whose elements are mapped field
 * by field onto new models. When "datas" is absent, the single-object parsers return null, the
 * list parsers return an empty list, and parseActiveHeader returns a header with nothing filled
 * in. Keys read with getString, getJSONObject or getJSONArray without a has() guard are required:
 * a missing one throws JSONException and aborts the whole parse, so no partial result comes back.
 * Keys read only after has() are optional. isSuccess reads the status flag on the same top-level
 * object and depends on no parser.
 */
package com.zalneren.kctm.util;

import com.zalneren.kctm.obj.BrandListModel;
import com.zalneren.kctm.obj.BrandSliderModel;
import com.zalneren.kctm.obj.DetailModel;
import com.zalneren.kctm.obj.InviteListModel;
import com.zalneren.kctm.obj.MaterialModel;
import com.zalneren.kctm.obj.NewInviteModel;
import com.zalneren.kctm.obj.NewMineModel;
import com.zalneren.kctm.obj.ProductDetailHeader;
import com.zalneren.kctm.obj.ProductHeaderObj;
import com.zalneren.kctm.obj.ProductTypeModel;
import com.zalneren.kctm.obj.SecondModel;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.obj.ShoppeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static parsers; the JSON objects passed in are only read, and every model
 * and list returned is newly built on each call.
 */
public class JsonUtil {

    /**
     * True only when "is_succ" is the number 1, so 0 or any other integer gives false. A missing
     * or non-numeric value throws JSONException rather than returning false, so a caller cannot
     * treat an exception as a plain failure flag.
     */
    public static boolean isSuccess(JSONObject object) throws JSONException {
        return object.getInt("is_succ") == 1;
    }

    /**
     * "datas" must be an object here, and every key inside it is required. One absent key throws,
     * and no model is returned at all. The method returns null, not an empty model, when "datas"
     * itself is missing, so callers must null-check the result.
     */
    public static NewMineModel parseNewMine(JSONObject object) throws JSONException {
        NewMineModel model = null;
        if (object.has("datas")) {
            JSONObject obj = object.getJSONObject("datas");
            model = new NewMineModel();
            model.setAboutBanmaUrl(obj.getString("about_banma_url"));
            model.setAfterAllOrdersUrl(obj.getString("after_all_orders_url"));
            model.setAfterSellerOrdersUrl(obj.getString("after_seller_orders_url"));
            model.setAfterBuyerOrdersUrl(obj.getString("after_buyer_orders_url"));
            model.setAfterRefundOrdersUrl(obj.getString("after_refund_orders_url"));
            model.setAfterAlreadyRefundOrdersUrl(obj.getString("after_already_refund_orders_url"));
            model.setTodayEstimateRevenues(obj.getString("today_estimate_revenues"));
            model.setMonthEstimateRevenues(obj.getString("month_estimate_revenues"));
            model.setMiniWechatLogo(obj.getString("mini_wechat_logo"));
            model.setMiniWechatTitle(obj.getString("mini_wechat_title"));
            model.setMiniWechatContent(obj.getString("mini_wechat_content"));
            model.setMiniWechatPath(obj.getString("mini_wechat_path"));

            // Invite statistics for today, this month and all time are kept as strings, exactly as
            // received, with no numeric parsing.
            model.setTodayInvitePeopleNum(obj.getString("today_invite_people_num"));
            model.setTodayInviteMoney(obj.getString("today_invite_money"));
            model.setMonthInvitePeopleNum(obj.getString("month_invite_people_num"));
            model.setMonthInviteMoney(obj.getString("month_invite_money"));
            model.setAllInvitePeopleNum(obj.getString("all_invite_people_num"));
            model.setAllInviteMoney(obj.getString("all_invite_money"));

            // Sales and money figures also stay as strings, so formatting and arithmetic are left
            // to the caller.
            model.setTodaySales(obj.getString("today_sales"));
            model.setMonthSales(obj.getString("month_sales"));
            model.setLastMonthSales(obj.getString("last_month_sales"));
            model.setLastMonthMoney(obj.getString("last_month_money"));
            model.setTodayEstimateMoney(obj.getString("today_estimate_money"));
            model.setMonthEstimateMoney(obj.getString("month_estimate_money"));
            model.setAvailableAmount(obj.getString("available_amount"));
            model.setLockedAmount(obj.getString("locked_amount"));
            model.setAllSales(obj.getString("all_sales"));

            // Order and account page URLs follow; "shipped_orders_url" is stored through
            // setShipedOrderesUrl under that spelling.
            model.setPerformanceUrl(obj.getString("performance_url"));
            model.setAllOrdersUrl(obj.getString("all_orders_url"));
            model.setPayOrdersUrl(obj.getString("pay_orders_url"));
            model.setShipOrdersUrl(obj.getString("ship_orders_url"));
            model.setShipedOrderesUrl(obj.getString("shipped_orders_url"));
            model.setCancelOrdersUrl(obj.getString("cancel_orders_url"));
            model.setFlowhisUrl(obj.getString("flowhis_url"));
            model.setInvitationOrdersUrl(obj.getString("invitation_orders_url"));
            model.setBalanceUrl(obj.getString("balance_url"));
            model.setAboutBanmaUrl(obj.getString("about_banma_url"));
            // The only non-string field; getBoolean accepts a JSON boolean and throws for a
            // missing key, so this flag is required like the rest.
            model.setShowBindWechat(obj.getBoolean("show_wechat_bind"));
        }
        return model;
    }

    /**
     * Here "datas" is the array itself. Each element maps mobile to phone, nickname to wechat,
     * has_paid to state and pay_time to date, and list order follows array order. All four keys
     * are required per element, so one incomplete element makes the whole call throw instead of
     * skipping that entry.
     */
    public static List<NewInviteModel> parseInviteList(JSONObject object) throws JSONException {
        List<NewInviteModel> list = new ArrayList<>();
        if (object.has("datas")) {
            JSONArray array = object.getJSONArray("datas");
            for (int i = 0; i < array.length(); i++) {
                NewInviteModel model = new NewInviteModel();
                model.setPhone(array.getJSONObject(i).getString("mobile"));
                model.setWechat(array.getJSONObject(i).getString("nickname"));
                model.setState(array.getJSONObject(i).getString("has_paid"));
                model.setDate(array.getJSONObject(i).getString("pay_time"));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * "datas" must be an object holding "member_product_list"; if "datas" exists but that array
     * does not, JSONException is thrown instead of an empty list being returned. All six product
     * keys are required on every element.
     */
    public static List<InviteListModel> parseShareInviteList(JSONObject object) throws JSONException {
        List<InviteListModel> list = new ArrayList<>();
        if (object.has("datas")) {
            JSONArray productList = object.getJSONObject("datas").getJSONArray("member_product_list");
            for (int i = 0; i < productList.length(); i++) {
                InviteListModel model = new InviteListModel();
                model.setCoverImg(productList.getJSONObject(i).getString("cover_img"));
                model.setForwardUrl(productList.getJSONObject(i).getString("forward_url"));
                model.setId(productList.getJSONObject(i).getString("id"));
                model.setName(productList.getJSONObject(i).getString("name"));
                model.setPrice(productList.getJSONObject(i).getString("price"));
                model.setUrl(productList.getJSONObject(i).getString("url"));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Slider entries come from the "bk_image_datas" array inside the "datas" object. Each entry
     * needs both "img" and "url", and the list keeps the server's order.
     */
    public static List<BrandSliderModel> praseBrandSlider(JSONObject object) throws JSONException {
        List<BrandSliderModel> list = new ArrayList<>();
        if (object.has("datas")) {
            JSONArray zb_image_datas = object.getJSONObject("datas").getJSONArray("bk_image_datas");
            for (int i = 0; i < zb_image_datas.length(); i++) {
                BrandSliderModel model = new BrandSliderModel();
                model.setImage(zb_image_datas.getJSONObject(i).getString("img"));
                model.setUrl(zb_image_datas.getJSONObject(i).getString("url"));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Builds one brand card per "datas" element, with a header image and up to three preview
     * products. The result can be shorter than "datas", because brands without products are
     * dropped.
     */
    public static List<ShoppeModel> parseShoppeList(JSONObject object) throws JSONException {
        List<ShoppeModel> list = new ArrayList<>();
        if (object.has("datas")) {
            JSONArray array = object.getJSONArray("datas");
            for (int i = 0; i < array.length(); i++) {
                // "product_list" is required on every element; it is read before any has() check,
                // so an element without it throws.
                JSONArray product_list = array.getJSONObject(i).getJSONArray("product_list");
                ShoppeModel model = new ShoppeModel();
                // Brand id is optional; when absent, the shop id on the model is simply never set.
                if (array.getJSONObject(i).has("brand_id")) {
                    model.setShopId(array.getJSONObject(i).getString("brand_id"));
                }
                // An element whose product_list is empty is never added to the list, so the card
                // is built only when at least one product can fill the first slot.
                if (product_list.length() > 0) {
                    if (array.getJSONObject(i).has("head_img")) {
                        model.setTopImageUrl(array.getJSONObject(i).getString("head_img"));
                    }
                    // Each slot is guarded by a length check first, so a short list fills only the
                    // leading slots. Example: with two products, first and second images are set,
                    // and the third index is never touched because length > 2 is false.
                    if (product_list.getJSONObject(0).has("cover_img")) {
                        model.setFirstImageUrl(product_list.getJSONObject(0).getString("cover_img"));
                    }
                    if (product_list.length() > 1 && product_list.getJSONObject(1).has("cover_img")) {
                        model.setSecondImageUrl(product_list.getJSONObject(1).getString("cover_img"));
                    }
                    if (product_list.length() > 2 && product_list.getJSONObject(2).has("cover_img")) {
                        model.setThirdImageUrl(product_list.getJSONObject(2).getString("cover_img"));
                    }
                    // Price and id for each slot are gated on that product having "cover_img", the
                    // same check as its image. A product with a cover image must therefore also
                    // carry "price_range" and "id", or JSONException is thrown, while a product
                    // without one leaves all three of its slot fields unset.
                    if (product_list.getJSONObject(0).has("cover_img")) {
                        model.setFirstImagePrice(product_list.getJSONObject(0).getString("price_range"));
                    }
                    if (product_list.length() > 1 && product_list.getJSONObject(1).has("cover_img")) {
                        model.setSecondImagePrice(product_list.getJSONObject(1).getString("price_range"));
                    }
                    if (product_list.length() > 2 && product_list.getJSONObject(2).has("cover_img")) {
                        model.setThirdImagePrice(product_list.getJSONObject(2).getString("price_range"));
                    }
                    if (product_list.getJSONObject(0).has("cover_img")) {
                        model.setFirstId(product_list.getJSONObject(0).getString("id"));
                    }
                    if (product_list.length() > 1 && product_list.getJSONObject(1).has("cover_img")) {
                        model.setSecondId(product_list.getJSONObject(1).getString("id"));
                    }
                    if (product_list.length() > 2 && product_list.getJSONObject(2).has("cover_img")) {
                        model.setThirdId(product_list.getJSONObject(2).getString("id"));
                    }

                    // Added inside the non-empty branch, which is why brands without products
                    // never reach the result.
                    list.add(model);
                }
            }
        }
        return list;
    }

    /**
     * Same three-slot card as parseShoppeList, but every key is optional here, including
     * "product_list". Each slot field is gated on its own key, so a product missing only
     * "price_range" still supplies its image and id.
     */
    public static List<ShoppeModel> parseSeedList(JSONObject object) throws JSONException {
        List<ShoppeModel> list = new ArrayList<>();
        if (object.has("datas")) {
            JSONArray array = object.getJSONArray("datas");
            for (int i = 0; i < array.length(); i++) {
                ShoppeModel model = new ShoppeModel();
                if (array.getJSONObject(i).has("shop_id")) {
                    model.setShopId(array.getJSONObject(i).getString("shop_id"));
                }
                // Besides the shop id, this parser also fills the model's own id, shop name and
                // text content, none of which parseShoppeList sets.
                if (array.getJSONObject(i).has("id")) {
                    model.setId(array.getJSONObject(i).getString("id"));
                }
                if (array.getJSONObject(i).has("shop_name")) {
                    model.setShopName(array.getJSONObject(i).getString("shop_name"));
                }
                if (array.getJSONObject(i).has("content")) {
                    model.setContent(array.getJSONObject(i).getString("content"));
                }
                // An element is added only if "product_list" exists and is non-empty. Otherwise it
                // is skipped silently, so unlike parseShoppeList a missing array does not throw.
                if (array.getJSONObject(i).has("product_list")) {
                    JSONArray product_list = array.getJSONObject(i).getJSONArray("product_list");
                    if (product_list.length() > 0) {
                        // The header image comes from the "activitie_image" key, spelled as the
                        // server sends it, not from "head_img" as for shoppe cards.
                        if (array.getJSONObject(i).has("activitie_image")) {
                            model.setTopImageUrl(array.getJSONObject(i).getString("activitie_image"));
                        }
                        if (product_list.getJSONObject(0).has("cover_img")) {
                            model.setFirstImageUrl(product_list.getJSONObject(0).getString("cover_img"));
                        }
                        if (product_list.length() > 1 && product_list.getJSONObject(1).has("cover_img")) {
                            model.setSecondImageUrl(product_list.getJSONObject(1).getString("cover_img"));
                        }
                        if (product_list.length() > 2 && product_list.getJSONObject(2).has("cover_img")) {
                            model.setThirdImageUrl(product_list.getJSONObject(2).getString("cover_img"));
                        }
                        // Here each field has its own has() guard, unlike the shared cover_img
                        // check in parseShoppeList. Example: product 0 with "id" but no
                        // "price_range" gets firstId set and firstImagePrice left unset.
                        if (product_list.getJSONObject(0).has("price_range")) {
                            model.setFirstImagePrice(product_list.getJSONObject(0).getString("price_range"));
                        }
                        if (product_list.length() > 1 && product_list.getJSONObject(1).has("price_range")) {
                            model.setSecondImagePrice(product_list.getJSONObject(1).getString("price_range"));
                        }
                        if (product_list.length() > 2 && product_list.getJSONObject(2).has("price_range")) {
                            model.setThirdImagePrice(product_list.getJSONObject(2).getString("price_range"));
                        }
                        if (product_list.getJSONObject(0).has("id")) {
                            model.setFirstId(product_list.getJSONObject(0).getString("id"));
                        }
                        if (product_list.length() > 1 && product_list.getJSONObject(1).has("id")) {
                            model.setSecondId(product_list.getJSONObject(1).getString("id"));
                        }
                        if (product_list.length() > 2 && product_list.getJSONObject(2).has("id")) {
                            model.setThirdId(product_list.getJSONObject(2).getString("id"));
                        }
                        list.add(model);
                    }
                }
            }
        }
        return list;
    }

    /**
     * One model per "datas" element. "cover_img", "name", "id" and "price_range" are required,
     * while inventory and the size list are optional.
     */
    public static List<BrandListModel> parseBrandList(JSONObject object) throws JSONException {
        List<BrandListModel> list = new ArrayList<>();
        if (object.has("datas")) {
            JSONArray array = object.getJSONArray("datas");
            for (int i = 0; i < array.length(); i++) {
                BrandListModel model = new BrandListModel();
                model.setBrandImageUrl(array.getJSONObject(i).getString("cover_img"));
                model.setBrandTitle(array.getJSONObject(i).getString("name"));
                model.setId(array.getJSONObject(i).getString("id"));
                // Inventory stays unset when the server leaves it out, so callers must allow for a
                // missing value.
                if (array.getJSONObject(i).has("inventory")) {
                    model.setInventory(array.getJSONObject(i).getString("inventory"));
                }
                model.setPrice(array.getJSONObject(i).getString("price_range"));
                // setTypeList is called only when "product_item_list" exists; otherwise the
                // model's type list is never assigned. An empty array, though, still yields an
                // empty list.
                if (array.getJSONObject(i).has("product_item_list")) {
                    List<ProductTypeModel> typeList = new ArrayList<>();
                    JSONArray product_item_list = array.getJSONObject(i).getJSONArray("product_item_list");
                    for (int j = 0; j < product_item_list.length(); j++) {
                        ProductTypeModel type = new ProductTypeModel();
                        // Each size option maps "product_item_id" to id, "size_val" to name and
                        // "price" to price; no per-option inventory is read here.
                        type.setId(product_item_list.getJSONObject(j).getString("product_item_id"));
                        type.setName(product_item_list.getJSONObject(j).getString("size_val"));
                        type.setPrice(product_item_list.getJSONObject(j).getString("price"));
                        typeList.add(type);
                    }
                    model.setTypeList(typeList);
                }
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Returns null when "datas" is absent; otherwise the five top-level fields are required, and
     * the photo, size and tag lists are optional.
     */
    public static DetailModel parseProductDetail(JSONObject object) throws JSONException {
        DetailModel model = null;
        if (object.has("datas")) {
            JSONObject obj = object.getJSONObject("datas");
            model = new DetailModel();
            model.setCover_img(obj.getString("cover_img"));
            model.setDescription(obj.getString("description"));
            model.setName(obj.getString("name"));
            model.setPrice_range(obj.getString("price_range"));
            // The server's current time is taken from "daka_current_time" and kept as a string,
            // for callers to compare with other times.
            model.setCurrentTime(obj.getString("daka_current_time"));
            // Both presence and a non-zero length are required, so an empty "ninePhotos" array
            // leaves the model's photo list unset, not set to an empty list.
            if (obj.has("ninePhotos") && obj.getJSONArray("ninePhotos").length() > 0) {
                JSONArray ninePhotos = obj.getJSONArray("ninePhotos");
                List<String> images = new ArrayList<>();
                for (int i = 0; i < ninePhotos.length(); i++) {
                    images.add(ninePhotos.getString(i));
                }
                model.setNinePhotos(images);
            }
            // Sizes here use the key "id" rather than "product_item_id" and also carry
            // "inventory", which is required on each child once the array is non-empty.
            if (obj.has("childProducts") && obj.getJSONArray("childProducts").length() > 0) {
                JSONArray childProducts = obj.getJSONArray("childProducts");
                List<ProductTypeModel> typeList = new ArrayList<>();
                for (int i = 0; i < childProducts.length(); i++) {
                    ProductTypeModel type = new ProductTypeModel();
                    type.setId(childProducts.getJSONObject(i).getString("id"));
                    type.setName(childProducts.getJSONObject(i).getString("size_val"));
                    type.setPrice(childProducts.getJSONObject(i).getString("price"));
                    type.setInventory(childProducts.getJSONObject(i).getString("inventory"));
                    typeList.add(type);
                }
                model.setTypeList(typeList);
            }
            // Tag names are stored through setShop_labels. As with the photos, an empty array
            // leaves the field unset.
            if (obj.has("tag_name_list") && obj.getJSONArray("tag_name_list").length() > 0) {
                JSONArray shop_labels = obj.getJSONArray("tag_name_list");
                List<String> tags = new ArrayList<>();
                for (int i = 0; i < shop_labels.length(); i++) {
                    tags.add(shop_labels.getString(i));
                }
                model.setShop_labels(tags);
            }
        }
        return model;
    }

    /**
     * Turns each "datas" element into one review or material post. Id, content, type, author
     * fields, time and like data are required on every element.
     */
    public static List<MaterialModel> parseComprehensiveList(JSONObject object) throws JSONException {
        List<MaterialModel> list = new ArrayList<>();
        if (object.has("datas")) {
            JSONArray array = object.getJSONArray("datas");
            for (int i = 0; i < array.length(); i++) {
                MaterialModel model = new MaterialModel();
                model.setId(array.getJSONObject(i).getString("product_evaluate_id"));
                model.setContent(array.getJSONObject(i).getString("content"));
                // The image list is optional; without "img_list" setImageList is not called, while
                // an empty array gives an empty list.
                if (array.getJSONObject(i).has("img_list")) {
                    JSONArray img_list = array.getJSONObject(i).getJSONArray("img_list");
                    List<String> imgList = new ArrayList<>();
                    for (int j = 0; j < img_list.length(); j++) {
                        imgList.add(img_list.getString(j));
                    }
                    model.setImageList(imgList);
                }
                model.setType(array.getJSONObject(i).getString("type"));
                // "video_url" is read only when "video_img" is present, and is then required: a
                // cover image without a URL throws.
                if (array.getJSONObject(i).has("video_img")) {
                    model.setVideoImage(array.getJSONObject(i).getString("video_img"));
                    model.setVideoUrl(array.getJSONObject(i).getString("video_url"));
                }
                model.setUserIconUrl(array.getJSONObject(i).getString("head_img"));
                model.setName(array.getJSONObject(i).getString("nickname"));
                model.setTime(array.getJSONObject(i).getString("create_time"));
                // The like state is derived by string comparison. Example: "1" gives true, and "0"
                // or any other text gives false.
                model.setLike(array.getJSONObject(i).getString("is_thumb_up").equals("1"));
                model.setLikeCount(array.getJSONObject(i).getString("thumb_up_count"));
                list.add(model);
            }
        }

        return list;
    }

    /**
     * "datas" must be an object with a "today_list" array of strings, returned in server order as
     * a mutable ArrayList. If "datas" is present without the array, JSONException is thrown.
     */
    public static ArrayList<String> parseTodayTimeList(JSONObject object) throws JSONException {
        ArrayList<String> timeList = new ArrayList<>();
        if (object.has("datas")) {
            JSONArray today_list = object.getJSONObject("datas").getJSONArray("today_list");
            for (int i = 0; i < today_list.length(); i++) {
                timeList.add(today_list.getString(i));
            }
        }
        return timeList;
    }

    /**
     * Mirror of parseTodayTimeList for the "tomorrow_list" array inside the same kind of "datas"
     * object.
     */
    public static ArrayList<String> parseTomorrowTimeList(JSONObject object) throws JSONException {
        ArrayList<String> timeList = new ArrayList<>();
        if (object.has("datas")) {
            JSONArray tomorrow_list = object.getJSONObject("datas").getJSONArray("tomorrow_list");
            for (int i = 0; i < tomorrow_list.length(); i++) {
                timeList.add(tomorrow_list.getString(i));
            }
        }
        return timeList;
    }

    /**
     * Builds one flash-sale model per "datas" element. Times and quantities come from the element,
     * and product identity from its nested "product" object.
     */
    public static List<SecondModel> parseSecondList(JSONObject object) throws JSONException {
        List<SecondModel> list = new ArrayList<>();
        if (object.has("datas")) {
            JSONArray array = object.getJSONArray("datas");
            for (int i = 0; i < array.length(); i++) {
                SecondModel model = new SecondModel();
                model.setStartTime(array.getJSONObject(i).getString("start_time"));
                model.setEndTime(array.getJSONObject(i).getString("end_time"));
                // The element's "original_price" is a fallback back price; it is replaced further
                // down when the nested product carries its own "original_price".
                model.setBackPrice(array.getJSONObject(i).getString("original_price"));
                // The server writes the text "None" when a quantity is unknown. Total and sale are
                // set only when neither quantity is "None". Example: total "100" and sold "None"
                // leaves both unset, so a caller never sees a total without a sold count.
                if (!"None".equals(array.getJSONObject(i).getString("promotion_total_qty")) && !"None".equals(array.getJSONObject(i).getString("promotion_sale_qty"))) {
                    model.setTotal(array.getJSONObject(i).getString("promotion_total_qty"));
                    model.setSale(array.getJSONObject(i).getString("promotion_sale_qty"));
                }

                // "product" is required on every element; all product-level fields below come from
                // it.
                JSONObject product = array.getJSONObject(i).getJSONObject("product");
                // The product's retail price wins over the element's own price. Example:
                // retail_price "9.90" on the product gives price "9.90"; without it, the element's
                // "price" is used and is then required.
                if (product.has("retail_price")) {
                    model.setPrice(product.getString("retail_price"));
                } else {
                    model.setPrice(array.getJSONObject(i).getString("price"));
                }
                if (product.has("original_price")) {
                    model.setBackPrice(product.getString("original_price"));
                }

                // Id, name, cover image and "child_enable" are required on the product, and the
                // flag tells whether the item has size options.
                model.setId(product.getString("id"));
                model.setBrandTitle(product.getString("name"));
                model.setBrandImageUrl(product.getString("cover_img"));
                model.setTypeFlag(product.getBoolean("child_enable"));
                if (product.has("product_item_list")) {
                    JSONArray product_item_list = product.getJSONArray("product_item_list");
                    List<ProductTypeModel> typeList = new ArrayList<>();
                    // Size options carry only id and name here; unlike parseBrandList, no price is
                    // read for each option.
                    for (int j = 0; j < product_item_list.length(); j++) {
                        ProductTypeModel type = new ProductTypeModel();
                        type.setId(product_item_list.getJSONObject(j).getString("product_item_id"));
                        type.setName(product_item_list.getJSONObject(j).getString("size_val"));
                        typeList.add(type);
                    }
                    model.setTypeList(typeList);
                }
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Same flow as parseSecondList, with one difference: the display image comes from the
     * element's "activity_product_img", not from the product's "cover_img".
     */
    public static List<SecondModel> parseHomeSecondList(JSONObject object) throws JSONException {
        List<SecondModel> list = new ArrayList<>();
        if (object.has("datas")) {
            JSONArray array = object.getJSONArray("datas");
            for (int i = 0; i < array.length(); i++) {
                SecondModel model = new SecondModel();
                model.setStartTime(array.getJSONObject(i).getString("start_time"));
                model.setEndTime(array.getJSONObject(i).getString("end_time"));
                model.setBackPrice(array.getJSONObject(i).getString("original_price"));
                // Required at element level; the product's own "cover_img" is never read by this
                // parser.
                model.setBrandImageUrl(array.getJSONObject(i).getString("activity_product_img"));
                // The same "None" rule as parseSecondList: total and sale are set together or not
                // at all.
                if (!"None".equals(array.getJSONObject(i).getString("promotion_total_qty")) && !"None".equals(array.getJSONObject(i).getString("promotion_sale_qty"))) {
                    model.setTotal(array.getJSONObject(i).getString("promotion_total_qty"));
                    model.setSale(array.getJSONObject(i).getString("promotion_sale_qty"));
                }

                // The nested product is required, and price and back price follow the same
                // override order as in parseSecondList.
                JSONObject product = array.getJSONObject(i).getJSONObject("product");
                if (product.has("retail_price")) {
                    model.setPrice(product.getString("retail_price"));
                } else {
                    model.setPrice(array.getJSONObject(i).getString("price"));
                }
                if (product.has("original_price")) {
                    model.setBackPrice(product.getString("original_price"));
                }

                model.setId(product.getString("id"));
                model.setBrandTitle(product.getString("name"));
                // The product's "child_enable" flag is required here too, so this parser fails the
                // same way as parseSecondList when it is absent.
                model.setTypeFlag(product.getBoolean("child_enable"));
                if (product.has("product_item_list")) {
                    JSONArray product_item_list = product.getJSONArray("product_item_list");
                    List<ProductTypeModel> typeList = new ArrayList<>();
                    for (int j = 0; j < product_item_list.length(); j++) {
                        ProductTypeModel type = new ProductTypeModel();
                        type.setId(product_item_list.getJSONObject(j).getString("product_item_id"));
                        type.setName(product_item_list.getJSONObject(j).getString("size_val"));
                        typeList.add(type);
                    }
                    model.setTypeList(typeList);
                }
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Reads one "activity" object into two views of the same data: a ShopActivityObj with shop
     * info, text and six image slots, and a ProductHeaderObj with timing and counts.
     */
    public static ProductDetailHeader parseActiveHeader(JSONObject object) throws JSONException {
        // Created before the "datas" check, so the result is never null; without "datas" it comes
        // back with activity and title unassigned.
        ProductDetailHeader header = new ProductDetailHeader();
        if (object.has("datas")) {
            // "activity" is required once "datas" exists; a response without it throws rather than
            // returning an empty header.
            JSONObject activity = object.getJSONObject("datas").getJSONObject("activity");
            ShopActivityObj activeObj = new ShopActivityObj();
            // All eleven fields of the activity view are required, including the six image keys,
            // so a missing image slot aborts the whole header.
            activeObj.activity_id = activity.getString("activity_id");
            activeObj.content = activity.getString("content");
            activeObj.fir_img = activity.getString("fir_img");
            activeObj.sec_img = activity.getString("sec_img");
            activeObj.thi_img = activity.getString("thi_img");
            activeObj.fou_img = activity.getString("fou_img");
            activeObj.fif_img = activity.getString("fif_img");
            activeObj.six_img = activity.getString("six_img");
            activeObj.shop_id = activity.getString("shop_id");
            activeObj.shop_logo = activity.getString("shop_logo");
            activeObj.shop_name = activity.getString("shop_name");
            header.activity = activeObj;

            // The header view reads the same "activity" object. Only "activity_id" is required;
            // every other key is optional and leaves its field unset when absent.
            ProductHeaderObj headerObj = new ProductHeaderObj();
            headerObj.activity_id = activity.getString("activity_id");
            if (activity.has("activity_type")) {
                headerObj.activity_type = activity.getString("activity_type");
            }
            if (activity.has("delivery_time")) {
                headerObj.delivery_time = activity.getString("delivery_time");
            }
            if (activity.has("end_time")) {
                headerObj.end_time = activity.getString("end_time");
            }
            if (activity.has("now")) {
                headerObj.now = activity.getString("now");
            }
            if (activity.has("product_count")) {
                headerObj.product_count = activity.getString("product_count");
            }
            // Shop id, logo and name were already read as required keys for the activity view, so
            // these guards always pass for a header that got this far.
            if (activity.has("shop_id")) {
                headerObj.shop_id = activity.getString("shop_id");
            }
            if (activity.has("shop_logo")) {
                headerObj.shop_logo = activity.getString("shop_logo");
            }
            if (activity.has("shop_name")) {
                headerObj.shop_name = activity.getString("shop_name");
            }
            if (activity.has("show_days")) {
                headerObj.show_days = activity.getString("show_days");
            }
            if (activity.has("show_discount")) {
                headerObj.show_discount = activity.getString("show_discount");
            }
            if (activity.has("start_time")) {
                headerObj.start_time = activity.getString("start_time");
            }
            // Assigned last, so when a required read above throws, no header is returned at all.
            header.title = headerObj;
        }
        return header;
    }

}
