/*
 * Holds a fixed catalog of one no-ads item and four crystal packs, and sits between a platform
 * store subclass and the score board. Once computeDiscounts has run, requestCatalog answers from
 * this cached catalog; before that it defers to the subclass through showCatalog. Purchases arrive
 * as maps from product id to token and go through restoreOwned or restoreAll. For no-ads items
 * these call setSoundOn(false) on the score board. Crystal purchases are re-run only when their
 * tokens pass a per-session duplicate check, and each one credits the pack's amount.
 */
package com.telvaria.circlevsspikes.store;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.effects2.PageListener;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.iap.SkuDetails;
import com.telvaria.circlevsspikes.ui.LanguageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class StoreManager
{
  public ScoreBoard view;
  public LanguageManager bundle;
  protected static final List<String> productIds;
 
  /**
   * Tokens claimed so far. claimProduct toggles membership, so a token seen twice is rejected and
   * removed.
   */
  private Array<String> ownedIds = new Array<>();
  /**
   * Set only by computeDiscounts; it decides whether requestCatalog serves the cache or calls
   * showCatalog.
   */
  public boolean ready;


 
  protected final SkuDetails.InAppDetails noAdsProduct = new SkuDetails.InAppDetails("no_ads");
 
  protected final ObjectMap<String, SkuDetails.PurchaseDetails> products = new ObjectMap(4);
 

  /**
   * Its period equals the crystals_s amount, 600, and restoreAll adds that period to the score for
   * a no_ads_special purchase.
   */
  protected final SkuDetails.SubscriptionDetails specialProduct;
  public static final class RestoreClickListener extends ChangeListener
  {
    private StoreManager store;
    private RestoreListener restoreListener;
    
    public RestoreClickListener(StoreManager store, MessageOverlay screen)
    {
      this.store = store;
      restoreListener = new RestoreListener(screen);
    }
    
    @Override
    public final void changed(ChangeListener.ChangeEvent event, Actor actor)
    {
      store.showRestore(restoreListener);
    }
  }
  
  public static final class RestoreListener
    implements PageListener
  {
    MessageOverlay screen;
    
    RestoreListener(MessageOverlay screen)
    {
      this.screen = screen;
    }
    
    @Override
    public final void onChanged()
    {
      // Adds the localized success text to the shared dialog, refreshes it and shows it;
      // onNoPurchases does the same with another key.
      MessageOverlay.DialogTable modal = screen.getDialog();
      modal.addLabel(modal.language.bundle.get("purchasesRestored"), "default");
      modal.refresh();
      modal.show(null, false, false);
    }
    
    @Override
    public final void onLoad(String product, int errorCode)
    {
      screen.showError(product, errorCode, false);
    }
    
    public final void onNoPurchases()
    {
      MessageOverlay.DialogTable modal = screen.getDialog();
      modal.addLabel(modal.language.bundle.get("noPurchases"), "default");
      modal.refresh();
      modal.show(null, false, false);
    }
  }
  
  private static final class PurchaseCallback
    implements ProductListener
  {
    StoreManager store;
    ScoreBoard view;
    
    PurchaseCallback(StoreManager store, ScoreBoard view)
    {
      this.store = store;
      this.view = view;
    }
    
    @Override
    public final void onPurchased(String productList)
    {
      // Credits the pack's crystal amount. An id missing from the map makes get return null, and
      // this line then throws a NullPointerException.
      view.addScore(store.products.get(productList).amount);
    }
  }
  
  public interface ProductListener
  {
    void onPurchased(String paramString);
  }
  
  protected StoreManager()
  {
    // Packs hold 600, 1400, 3200 and 12000 crystals; computeDiscounts later divides each pack's
    // price by these amounts.
    products.put("crystals_s", new SkuDetails.PurchaseDetails("crystals_s", 600));
    products.put("crystals_m", new SkuDetails.PurchaseDetails("crystals_m", 1400));
    products.put("crystals_l", new SkuDetails.PurchaseDetails("crystals_l", 3200));
    products.put("crystals_xl", new SkuDetails.PurchaseDetails("crystals_xl", 12000));
    specialProduct = new SkuDetails.SubscriptionDetails("no_ads_special", products.get("crystals_s").amount);
  }
  
  /** Same as {@link #requestCatalog}. */
  public final void setPurchaseListener(CatalogListener listener)
  {
    requestCatalog(listener);
  }

  /** Same as {@link #showRestore}. */
  public final void setRestoreListener(RestoreListener listener)
  {
    showRestore(listener);
  }

  public final void requestCatalog(CatalogListener wRLocation)
  {
    // When ready, a null listener is simply skipped; when not ready, the listener, even if null,
    // goes to showCatalog.
    if (ready)
    {
      if (wRLocation != null) {
        wRLocation.onCatalogLoaded(noAdsProduct, products);
      }
    }
    else {
      showCatalog(wRLocation);
    }
  }
  
  protected final void computeDiscounts()
  {
    SkuDetails.PurchaseDetails base = products.get("crystals_s");
    float coins = (float) base.priceAmountMicros / base.amount;
    base.title = null;
    
    Iterator productList = products.values();
    while (productList.hasNext())
    {
      SkuDetails.PurchaseDetails event = (SkuDetails.PurchaseDetails)productList.next();
      if (event != base)
      {
        // Discount is one minus the ratio of unit prices. A base of 600000 micros for 600 crystals
        // gives 1000 per crystal, and 1120000 micros for 1400 gives 800, so the discount is 0.2.
        float levelId = 1.0F - (float) event.priceAmountMicros / event.amount / coins;
        // The bundle field must be set before this runs, or this line throws.
        event.title = bundle.bundle.format("discount", Float.valueOf(levelId));
      }
    }
    // Set last, so requestCatalog only serves packs whose titles are already filled.
    ready = true;
  }
  
  final protected void restoreOwned(ObjectMap<String, String> purchases)
  {
    // Stays true unless a no_ads or no_ads_special id is present; the score board gets the final
    // value once, after the loop.
    boolean hasUnusedItems = true;
    Iterator iterator = purchases.entries();
    while (iterator.hasNext())
    {
      ObjectMap.Entry entry = (ObjectMap.Entry)iterator.next();
      String productId = (String)entry.key;
      String purchaseToken = (String)entry.value;
      if (productId.equals("no_ads") || productId.equals("no_ads_special")) {
        hasUnusedItems = false;
      } else if ((productId.startsWith("crystals")) && 
        (claimProduct(purchaseToken))) {
        // Ids that are neither no-ads nor crystals are ignored, and a crystal token refused by
        // claimProduct is not purchased again.
        purchase(productId, purchaseToken, new PurchaseCallback(this, view));
      }
    }
    if (view != null) {
      view.setSoundOn(hasUnusedItems);
    }
  }
  
  /**
   * Unlike restoreOwned, this dereferences view without a null check and also grants the special
   * product's period for no_ads_special.
   */
  final protected void restoreAll(ObjectMap<String, String> purchases)
  {
    Iterator iterator = purchases.entries();
    while (iterator.hasNext())
    {
      ObjectMap.Entry entry = (ObjectMap.Entry)iterator.next();
      String productId = (String)entry.key;
      String purchaseToken = (String)entry.value;
      if (productId.equals("no_ads")) {
        view.setSoundOn(false);
      } else if (productId.equals("no_ads_special"))
      {
        view.setSoundOn(false);
        view.addScore(specialProduct.period);
      }
      else if ((productId.startsWith("crystals")))
      {
        if (claimProduct(purchaseToken)) {
          purchase(productId, purchaseToken, new PurchaseCallback(this, view));
        }
      }
    }
  }
  
  private boolean claimProduct(String purchaseToken)
  {
    // The false flag makes contains compare with equals. A repeated token is released and refused,
    // so a third sighting would be accepted again.
    if (ownedIds.contains(purchaseToken, false))
    {
      releaseProduct(purchaseToken);
      return false;
    }
    ownedIds.add(purchaseToken);
    return true;
  }
  
  final protected void releaseProduct(String purchaseToken)
  {
    ownedIds.removeValue(purchaseToken, false);
  }
  
  protected final LanguageManager getBundle()
  {
    return bundle;
  }
  
  public abstract void showCatalog(CatalogListener paramCatalogListener);
  
  public abstract void showRestore(RestoreListener restoreListener);
  
  public final SkuDetails.SubscriptionDetails getSpecialProduct()
  {
    return specialProduct;
  }
  
  public abstract void showMessage(String paramString);
  
  public abstract void purchase(String paramString1, String paramString2, ProductListener paramProductListener);
  
  public static abstract interface CatalogListener
  {
    public abstract void onCatalogLoaded(SkuDetails.InAppDetails inAppDetails, ObjectMap<String, SkuDetails.PurchaseDetails> products);
    
    public abstract void onCatalogReady();
  }
  static {
    // Six product ids in a fixed order, shared by all instances.
    productIds = new ArrayList();
    productIds.add("no_ads");
    productIds.add("crystals_s");
    productIds.add("crystals_m");
    productIds.add("crystals_l");
    productIds.add("crystals_xl");
    productIds.add("no_ads_special");
  }
}
