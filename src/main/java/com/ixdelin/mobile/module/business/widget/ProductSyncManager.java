/*
 * Refreshes the products stored in UserSession from the server, then tags them with mall
 * promotions and splits them between two fragments. refreshProducts loads stored products, fetches
 * current data by id, and merges title, price, stock, panic, purchase limits and quantity rules
 * into each one. It then requests mall actives for the products' mall ids and passes the result to
 * dispatchProducts on success or failure. dispatchProducts tags and re-saves products, then hands
 * mall and regular lists to the fragments and counts to the listener. The shared singleton holds
 * the fragment references, the listener and a promotion cache read by getPromotions. Both
 * fragments must be set before a refresh finishes.
 */
package com.ixdelin.mobile.module.business.widget;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.fragments.MallFragment;
import com.ixdelin.mobile.module.business.fragments.RegularFragment;
import com.ixdelin.mobile.module.business.models.MallActive;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.models.Promotion;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductAttrs;
import com.ixdelin.mobile.module.common.util.PriceFormatter;
import com.ixdelin.mobile.module.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ProductSyncManager {

    /**
     * Created lazily by getInstance with no locking, so a single instance is only guaranteed when
     * it is called from one thread.
     */
    private static ProductSyncManager instance;

    private MallFragment mallFragment;

    private RegularFragment regularFragment;

    private CountListener countListener;

    /**
     * Maps a special-offer object id to its promotion info. Entries are added or overwritten on
     * each successful dispatch and never removed, so they outlive the refresh that filled them.
     */
    private HashMap<String, List<Promotion>> promotionsByObjectId = new HashMap<>();

    private ProductSyncManager() {
    }

    public static ProductSyncManager getInstance() {
        if (instance == null) {
            instance = new ProductSyncManager();
        }
        return instance;
    }

    /**
     * mallActives is null when the mall request failed. productList is the same list
     * refreshProducts merged, so tagging here changes those objects.
     */
    private void dispatchProducts(final Context context,
                                  List<MallActive> mallActives,
                                  final ArrayList<ProductData> productList) {

        // With null or empty actives, tagging and re-saving are skipped and products keep whatever
        // offer fields they already had.
        if (mallActives != null && !mallActives.isEmpty()) {
            final HashMap<String, String> promotionProductMap = new HashMap<>();
            for (MallActive mallActive : mallActives) {
                final List<MallActive.MallSpecialOffer> specialOffers = mallActive.getMallSpecialOfferList();
                if (specialOffers != null && !specialOffers.isEmpty()) {
                    for (MallActive.MallSpecialOffer specialOffer : specialOffers) {
                        // If the same object id appears twice, the later info list replaces the
                        // earlier one.
                        promotionsByObjectId.put(specialOffer.getObjectId(), specialOffer.getInfo());

                        final List<Integer> productIds = specialOffer.getProductIds();
                        if (productIds != null && !productIds.isEmpty()) {
                            for (Integer productId : productIds) {
                                // Keys are string ids so they match ProductData.getId, for example
                                // product 42 becomes "42". A product listed in several offers ends
                                // up with the offer processed last.
                                promotionProductMap.put(String.valueOf(productId.intValue()), specialOffer.getObjectId());
                            }
                        }
                    }
                }
            }

            for (ProductData productData : productList) {
                String objectId = promotionProductMap.get(productData.getId());
                if (!TextUtils.isEmpty(objectId)) {
                    productData.setSpecialOfferId(objectId);
                    // Only tagged products get type 3. Untagged ones get an empty offer id, but
                    // their offer type is left as it was.
                    productData.setSpecialOfferType(3);
                } else {
                    productData.setSpecialOfferId("");
                }
                // Each product is saved back whether it got a tag or not.
                UserSession.getInstance(context).saveProduct(productData);
            }
        }

        ArrayList<ProductData> regularProductList = new ArrayList<>();
        ArrayList<ProductData> mallProductList = new ArrayList<>();
        HashSet<String> mallIdList = new HashSet<>();
        for (ProductData productData : productList) {
            // Post type 2 marks a mall product; any other value counts as regular. The HashSet
            // drops duplicate mall ids.
            if (productData.getPostType() != 2) {
                regularProductList.add(productData);
            } else {
                mallProductList.add(productData);
                mallIdList.add(productData.getMallId());
            }
        }

        // The listener is optional and hears the two counts before the fragments get their lists.
        if (countListener != null) {
            countListener.onCountsChanged(regularProductList.size(), mallProductList.size());
        }
        // Neither fragment is null-checked, so both setters must have been called before a refresh
        // completes.
        regularFragment.setRegularProducts(regularProductList);
        mallFragment.setMallProducts(mallProductList, mallIdList);
    }

    /**
     * Never returns null: an unknown id gives a fresh empty list. A known id returns the cached
     * list itself, so changes to it alter the cache.
     */
    public List<Promotion> getPromotions(String objectId) {
        List<Promotion> list = promotionsByObjectId.get(objectId);
        if (null == list) {
            return new ArrayList<>();
        }
        return list;
    }

    public void refreshProducts(final Context context) {
        // The cast needs UserSession to return an ArrayList; any other List type throws
        // ClassCastException.
        final ArrayList<ProductData> productList = (ArrayList<ProductData>) UserSession.getInstance(context).getProducts();
        final int[] pIds = new int[productList.size()];
        for (int i = 0; i < productList.size(); i++) {
            // Ids are stored as strings and parsed here. A non-numeric id throws
            // NumberFormatException before any request is sent.
            pIds[i] = Integer.valueOf(productList.get(i).getId());
        }
        BusinessApi.getInstance().getProducts(pIds, new ApiCallbacks.ApiCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> productMaxResponse) {
                // A null response or result list ends quietly: no toast, no mall request, and no
                // dispatch, so the fragments keep their old data.
                if (productMaxResponse == null || productMaxResponse.getResults() == null) {
                    return;
                }
                // Each stored product is matched against the results by string id. A product with
                // no match is neither changed nor re-saved, but it is still dispatched later.
                for (int i = 0; i < productList.size(); i++) {
                    ProductData productData = productList.get(i);
                    for (Product product : productMaxResponse.getResults()) {
                        if (product.getId().equals(productData.getId())) {
                            productData.setTitle(product.getTitle());
                            productData.setIntegralShopFlag(product.isIntegralShopFlag());
                            productData.setIntegralShopAmount(product.getIntegralShopAmount());
                            productData.setIntegralShopPrice(product.getIntegralShopPrice());
                            // A dot-separated key such as "red.L" becomes two attributes with
                            // empty names. The variant is found with indexOf, so the match depends
                            // on ProductAttrs.equals.
                            if (!TextUtils.isEmpty(productData.getCustomAttrKey())) {
                                ProductAttrs productAttrs = new ProductAttrs();
                                List<String> attrValues = Arrays.asList(productData.getCustomAttrKey().split("\\."));
                                for (String value : attrValues) {
                                    productAttrs.addAttr("", value);
                                }
                                int index = product.getCustomAttrs().indexOf(productAttrs);
                                if (index >= 0) {
                                    ProductAttrs attrs = product.getCustomAttrs().get(index);
                                    // A matched variant supplies price and stock, and stock
                                    // control is forced on so that variant stock limits the count
                                    // below.
                                    productData.setPrice(PriceFormatter.applyDiscount(context, product.getMemberPriceMap(), attrs.getPrice()));

                                    if (product.isIntegralShopFlag()) {
                                        productData.setIntegralShopPrice(attrs.getIntegralShopPrice());
                                        productData.setIntegralShopAmount(attrs.getIntegralShopAmount());
                                    }

                                    productData.setStock(attrs.getStock());
                                    productData.setStockControl(1);
                                } else {
                                    productData.setPrice(PriceFormatter.applyDiscount(context, product.getMemberPriceMap(), product.getPrice()));
                                    productData.setStock(product.getStock());
                                    productData.setStockControl(product.getStockControl());
                                }
                            } else {
                                productData.setPrice(PriceFormatter.applyDiscount(context, product.getMemberPriceMap(), product.getPrice()));
                                productData.setStock(product.getStock());
                                productData.setStockControl(product.getStockControl());
                            }
                            productData.setOriginalPrice(product.getOriginalPrice());
                            if (product.getCategories() != null) {
                                ArrayList<String> categories = new ArrayList<>();
                                for (Product.Category category : product.getCategories()) {
                                    categories.add(category.getName());
                                }
                                productData.setType(categories);
                            }
                            productData.setIntegralExchangePermit(product.isIntegralExchangePermit());
                            productData.setIntegralExchangeScale(product.getIntegralExchangeScale());
                            productData.setFreightId(product.getFreightId());
                            productData.setNeedPost(product.isNeedPost());
                            if (!product.isExpire() && product.isValid()) {
                                productData.setValid(true);
                            } else {
                                productData.setValid(false);
                            }
                            // A panic product overrides the price, stock and limits set above with
                            // its panic values, and always enforces stock.
                            final boolean isPanic = PanicChecker.isPanic(product);
                            if (isPanic) {
                                productData.setPanic(true);
                                productData.setPrice(product.getPanicPrice());
                                productData.setStockControl(1);
                                productData.setStock(product.getPanicCount());
                                productData.setLimitBuy(true);
                            } else {
                                productData.setPanic(false);
                                productData.setLimitBuy(product.isLimitBuy());
                            }
                            productData.setLimitBuyNumber(isPanic ? product.getSingleUserLimitCount() : product.getLimitBuyNumber());
                            // Clamps the count to stock only when stock is controlled; for example
                            // count 8 with stock 5 becomes 5, and stock 0 gives count 0.
                            if (productData.getStockControl() == 1 && productData.getCount() > productData.getStock()) {
                                productData.setCount(productData.getStock());
                            }
                            // Minimum and step are floored at 1, which also keeps the modulo below
                            // from dividing by zero.
                            productData.setMinBuyNumber(product.getMinBuyNumber() < 1 ? 1 : product.getMinBuyNumber());
                            productData.setAddNumber(product.getAddNumber() < 1 ? 1 : product.getAddNumber());
                            // Round the count down to a step of addNumber above the minimum
                            if (productData.getCount() - productData.getMinBuyNumber() > 0) {
                                // With count 10, minimum 2 and step 3: (10 − 2) % 3 = 2, so the
                                // count becomes 8. A count at or below the minimum is left
                                // unchanged.
                                int remainder = (productData.getCount() - productData.getMinBuyNumber()) % productData.getAddNumber();
                                productData.setCount(productData.getCount() - remainder);
                            }
                            productData.setHideBalancePay(product.isHideBalancePay());
                            productData.setPostType(product.getPostType());
                            productData.setMallScope(product.getMall());
                            productData.setSerialNumber(product.getSerialNumber());
                            productData.setAdditionalFee(product.getAdditionalFee());
                            // Subscript codes 1 to 4 map to label strings; any other code keeps
                            // the existing label.
                            switch (product.getSubscript()) {
                                case 1:
                                    productData.setLabel(context.getString(R.string.product_subscript_hot));
                                    break;
                                case 2:
                                    productData.setLabel(context.getString(R.string.product_subscript_panic));
                                    break;
                                case 3:
                                    productData.setLabel(context.getString(R.string.product_subscript_recommend));
                                    break;
                                case 4:
                                    productData.setLabel(context.getString(R.string.product_subscript_special));
                                    break;
                                default:
                                    break;
                            }
                            productData.setMallId(product.getMallObjectId());
                            productData.setUnit(product.getUnit());
                            // Saves the merged product. The break stops scanning results once its
                            // match is found.
                            UserSession.getInstance(context).saveProduct(productData);
                            break;
                        }
                    }
                }

                // Builds a duplicate-free list of mall ids from every stored product, including
                // ones that found no server match.
                ArrayList<String> mallIdList = new ArrayList<>();
                for (ProductData productData : productList) {
                    if (!mallIdList.contains(productData.getMallId())) {
                        mallIdList.add(productData.getMallId());
                    }
                }
                // Both outcomes dispatch, so the fragments update even without promotions. On
                // failure, null is passed and the cache and offer fields stay untouched.
                BusinessApi.getInstance().getMallActives(mallIdList, new ApiCallbacks.ApiCallback<List<MallActive>>() {
                    @Override
                    public void onFailure(Throwable e) {
                        dispatchProducts(context, null, productList);
                    }

                    @Override
                    public void onSuccess(List<MallActive> mallActives) {
                        dispatchProducts(context, mallActives, productList);
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {
                // A failed product request only shows the error message; nothing is merged, saved
                // or dispatched.
                ToastUtils.showToast(context, e.getMessage());
            }
        });
    }

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    public void setMallFragment(MallFragment mallFragment) {
        this.mallFragment = mallFragment;
    }

    public void setRegularFragment(RegularFragment regularFragment) {
        this.regularFragment = regularFragment;
    }

    /**
     * Receives the sizes of the regular and mall lists on every dispatch.
     */
    public interface CountListener {
        void onCountsChanged(int regularCount, int mallCount);
    }
}
