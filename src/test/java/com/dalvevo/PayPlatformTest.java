/*
 * Robolectric tests that drive the account server, PayManager and PurchaseHelper, XiaomiProxy
 * against XiaomiBilling, the platform button and its web pages, and AnnounceDialog, then assert on
 * what their callbacks deliver. Each callback appends to the shared answers list, and Unity.await
 * blocks until that list reaches a given size, so results are checked by position in arrival
 * order. XiaomiBilling.paid is a static switch that a test turns on only inside try/finally, so
 * later tests always meet an unpaid store. The purchases helper asks the store what is still
 * owned, which shows whether a purchase was consumed.
 */
package com.dalvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.brimemex.projectt.StartServers;
import com.brimemex.projectt.Unity;
import com.brimemex.stubs.XiaomiBilling;
import com.dalvevo.ae.login.ui.Pages;
import com.dalvevo.ae.pay.PayManager;
import com.dalvevo.ae.pf.entrance.AePlatformEntity;
import com.dalvevo.ae.pf.entrance.PlatformManager;
import com.dalvevo.common.feature.web.AnnounceDialog;
import com.dalvevo.common.pay.PurchaseHelper;
import com.dalvevo.common.pay.bean.GiftRecommendResult;
import com.dalvevo.common.pay.bean.PayEntity;
import com.dalvevo.common.pay.contract.PayCallBack;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.third.XiaomiContract;
import com.dalvevo.third.XiaomiProxy;
import com.dalvevo.third.bean.XiaomiPurchase;
import com.dalvevo.third.bean.XiaomiSkuDetails;
import com.dalvevo.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Pay (account server and the Xiaomi billing stand-in), the platform and its pages, and the
 * announcement, as AeEntrance calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPlatformTest {
    private Activity activity;
    /**
     * Results from every callback in a test, in arrival order; tests wait on its size, so a
     * callback that fires twice or not at all shows up as a hang or a wrong index.
     */
    private final List<Object> answers = new ArrayList<>();

    /**
     * Runs before each test: the account server is started, and a fresh activity is driven through
     * setup() so its content view exists for the platform button and dialogs.
     */
    @Before
    public void setUp() throws Exception {
        StartServers.account();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * An unpaid store must give the cancel message, an empty product id must be refused, and
     * neither attempt may leave an owned purchase.
     */
    @Test
    public void payOpensAnOrderThenTheStoreAnswersUnpaidAndAMissingProductIsRefused() {
        PayManager.init(activity);
        PayCallBack callBack = new PayCallBack() {
            @Override
            public void onSuccess(String orderId) {
                answers.add("paid " + orderId);
            }

            @Override
            public void onFail(String message) {
                answers.add(message);
            }
        };
        PayManager.pay(activity, order("projectt.diamond.60"), callBack);
        // Waiting for the first answer before the second pay keeps the two messages in the order
        // the list comparison expects.
        Unity.await(() -> answers.size() == 1);
        PayManager.pay(activity, order(""), callBack);
        Unity.await(() -> answers.size() == 2);
        assertEquals(Arrays.asList("The payment was canceled", "No product to pay for"), answers);
        assertTrue(purchases().isEmpty());
    }

    @Test
    public void paidPurchaseIsCheckedAgainstTheOrderAndConsumed() {
        // Static flag read by XiaomiBilling; the finally block restores it even when the await
        // fails, so other tests are not left paying.
        XiaomiBilling.paid = true;
        try {
            PayManager.pay(activity, order("projectt.diamond.60"), new PayCallBack() {
                @Override
                public void onSuccess(String orderId) {
                    answers.add(orderId);
                }

                @Override
                public void onFail(String message) {
                    fail(message);
                }
            });
            Unity.await(() -> answers.size() == 1);
        } finally {
            XiaomiBilling.paid = false;
        }
        // A paid order must report an id starting with "P", and the empty purchase list shows the
        // purchase was consumed after the order check.
        assertTrue(answers.toString(), ((String) answers.get(0)).startsWith("P"));
        assertTrue(purchases().isEmpty());
    }

    @Test
    public void giftRecommendListsTheBiggerPacksAndRefusesABadNumber() {
        // The same request is sent with a numeric count and a non-numeric one; remove(0) empties
        // answers each round so the size-1 wait works again.
        for (String number : new String[]{"60", "sixty"}) {
            PurchaseHelper.getGiftRecommend(activity, "", "projectt.diamond.60", "diamond", number, "role 7", "s1",
                    "en_US", new PurchaseHelper.GiftRecommendCallback() {
                        @Override
                        public void onFailed(String data) {
                            fail(data);
                        }

                        @Override
                        public void onSuccess(GiftRecommendResult result) {
                            answers.add(result);
                        }
                    });
            Unity.await(() -> answers.size() == 1);
            GiftRecommendResult result = (GiftRecommendResult) answers.remove(0);
            if (number.equals("60")) {
                assertEquals(LoginModel.CODE_OK, result.getCode());
                // With count 60 the first recommended pack is projectt.gift.300 and the second
                // carries number 980.
                assertEquals("projectt.gift.300", result.getData().get(0).getProductId());
                assertEquals(980, result.getData().get(1).getNumber());
            } else {
                // A bad count still arrives through onSuccess, carrying a message, not through
                // onFailed.
                assertEquals("The number is wrong: sixty", result.getMessage());
            }
        }
    }

    @Test
    public void xiaomiProxyListsOnlyTheProductsForSaleAndStaysQuietWithoutAListener() {
        // Called with no listener; it must neither throw nor add an answer, which the final size
        // check confirms.
        XiaomiProxy.querySkuDetails(activity, Arrays.asList("projectt.diamond.300", "projectt.nothing"), null);
        XiaomiProxy.querySkuDetails(activity, Arrays.asList("projectt.diamond.300", "projectt.nothing"),
                new XiaomiContract.SkuCallback() {
                    @Override
                    public void result(List<XiaomiSkuDetails> list) {
                        answers.add(list);
                    }

                    @Override
                    public void fail(String msg) {
                        answers.add(msg);
                    }
                });
        Unity.await(() -> answers.size() == 1);
        // Draining the main looper lets any late or duplicate callback run before the size is
        // checked again at the end.
        shadowOf(Looper.getMainLooper()).idle();
        List<?> skus = (List<?>) answers.get(0);
        // The unknown id is dropped, leaving one sku; its price USD 4.99 gives 4.99 × 1,000,000 =
        // 4990000 micros.
        assertEquals(1, skus.size());
        XiaomiSkuDetails sku = (XiaomiSkuDetails) skus.get(0);
        assertEquals("300 Diamonds", sku.getTitle());
        assertEquals("USD 4.99", sku.getPrice());
        assertEquals(4990000, sku.getPriceAmountMicros());
        assertEquals(1, answers.size());
    }

    /**
     * Three launches: unpaid gives code "1", paid gives a purchase, and paid again while that
     * purchase is still owned gives "7".
     */
    @Test
    public void xiaomiProxyBuysOnlyWhenPaidThenConsumesAndEndsTheConnection() {
        XiaomiContract.PurchaseCallback buy = new XiaomiContract.PurchaseCallback() {
            @Override
            public void result(List<XiaomiPurchase> list) {
                answers.add(list.get(0));
            }

            @Override
            public void fail(String code, String msg) {
                answers.add(code);
            }
        };
        XiaomiProxy.launchBilling(activity, "projectt.diamond.300", "inapp", "order-1", buy);
        Unity.await(() -> answers.size() == 1);
        XiaomiBilling.paid = true;
        try {
            XiaomiProxy.launchBilling(activity, "projectt.diamond.300", "inapp", "order-2", buy);
            Unity.await(() -> answers.size() == 2);
            XiaomiProxy.launchBilling(activity, "projectt.diamond.300", "inapp", "order-3", buy);
            Unity.await(() -> answers.size() == 3);
        } finally {
            XiaomiBilling.paid = false;
        }
        // Index 0 is the unpaid launch and index 2 the repeat launch; index 1 holds the purchase
        // object.
        assertEquals("1", answers.get(0));
        assertEquals("7", answers.get(2));
        XiaomiPurchase bought = (XiaomiPurchase) answers.get(1);
        assertEquals("order-2", bought.getObfuscatedAccountId());
        assertEquals(bought.getPurchaseToken(), purchases().get(0).getPurchaseToken());

        // Consuming null must not call back: the wait for four answers and the "0" at index 3 fail
        // if "consumed nothing" is ever added.
        XiaomiProxy.consume(activity, null, result -> answers.add("consumed nothing"));
        XiaomiProxy.consume(activity, bought, answers::add);
        Unity.await(() -> answers.size() == 4);
        assertEquals("0", answers.get(3));
        assertTrue(purchases().isEmpty());

        // After endConnection the store is not ready; the next purchases() query is expected to
        // reconnect, so isReady is true again afterwards.
        XiaomiProxy.endConnection(activity);
        assertFalse(XiaomiBilling.isReady());
        assertTrue(purchases().isEmpty());
        assertTrue(XiaomiBilling.isReady());
    }

    /**
     * Lifecycle calls before start must be harmless, two starts must add a single button, pause
     * and resume toggle it between GONE and VISIBLE, a click opens the cs page for the latest
     * role, and destory removes it.
     */
    @Test
    public void platformButtonFollowsTheGameAndOpensCustomerService() {
        PlatformManager platform = PlatformManager.getInstance();
        platform.pauseAndStop(activity);
        platform.resume(activity);
        platform.destory(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child count before the button is added, used to find the button and to check it is
        // removed.
        int views = content.getChildCount();
        platform.startPlatform(activity, entity("Knight"));
        // The second start reuses the button but replaces the entity, so the click URL carries
        // Mage, not Knight.
        platform.startPlatform(activity, entity("Mage"));
        assertEquals(views + 1, content.getChildCount());
        Button button = (Button) content.getChildAt(views);
        assertEquals("Service", button.getText().toString());
        platform.pauseAndStop(activity);
        assertEquals(View.GONE, button.getVisibility());
        platform.resume(activity);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The click starts an activity whose data URL is the customer service page.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("cs.html?uid=10001&serverCode=s1&roleName=Mage"));
        platform.destory(activity);
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void customerServiceAndVideoPagesGetTheRoleEvenWithSignsInItsName() throws Exception {
        // Base web address read from a string resource by name; both page URLs are built on it.
        String web = ResourceUtil.getStringByName(activity, "efunPlatformWebPreferredUrl");
        PlatformManager.getInstance().openCsFunction(activity, entity("Red & Blue"));
        String cs = shadowOf(activity).getNextStartedActivity().getDataString();
        // "Red & Blue" must be encoded as Red%20%26%20Blue so the ampersand does not split the
        // query; payFrom is appended last.
        assertEquals(web + "cs.html?uid=10001&serverCode=s1&roleName=Red%20%26%20Blue&payFrom=efun", cs);
        PlatformManager.getInstance().openVideoFunction(activity, entity("Mage"));
        String video = shadowOf(activity).getNextStartedActivity().getDataString();
        // Only the prefix is checked, so the video URL may carry more parameters after the role.
        assertTrue(video, video.startsWith(web + "video.html?uid=10001&serverCode=s1&roleName=Mage"));
        // The cs URL is fetched over HTTP; the page must show the decoded role with the ampersand
        // escaped as &amp;.
        String page = new OkHttpClient().newCall(new Request.Builder().url(cs).build()).execute().body().string();
        assertTrue(page, page.contains("roleName=Red &amp; Blue"));
    }

    /**
     * The notice page is loaded in the dialog, the close button and the back key each call onClose
     * once, and showing on a finished activity calls nothing.
     */
    @Test
    public void announcementShowsTheNoticeAndTellsWhenClosedButNotOnAFinishingActivity() {
        WebCallbackRecorder closed = new WebCallbackRecorder();
        AnnounceDialog.show(activity, closed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = Pages.find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals(ResourceUtil.getStringByName(activity, "efunPlatformWebPreferredUrl") + "notice.html",
                shadowOf(page).getLastLoadedUrl());
        Pages.find(dialog.getWindow().getDecorView(), Button.class).performClick();
        // onClose is checked only after the main looper is drained, so it may be posted rather
        // than called directly.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed.count);
        AnnounceDialog.show(activity, closed);
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, closed.count);

        // After finish, show must leave the count at 2.
        activity.finish();
        AnnounceDialog.show(activity, closed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, closed.count);
    }

    /**
     * Counts onClose calls so the announcement test can check each close path fires exactly once.
     */
    private static class WebCallbackRecorder implements com.dalvevo.common.web.WebCallback {
        int count;

        @Override
        public void onClose() {
            count++;
        }
    }

    /**
     * Builds an order with fixed currency diamond, count 60, callback info and server s1; only the
     * product id varies, and an empty one is what gets refused.
     */
    private static PayEntity order(String productId) {
        PayEntity entity = new PayEntity();
        entity.setProductId(productId);
        entity.setCurrencyId("diamond");
        entity.setCurrencyNum("60");
        entity.setCallbackInfo("role 7");
        entity.setServerCode("s1");
        return entity;
    }

    /**
     * Builds the platform entity whose uid 10001, server s1 and payFrom efun appear in the
     * asserted page URLs; only the role name varies.
     */
    private static AePlatformEntity entity(String roleName) {
        AePlatformEntity entity = new AePlatformEntity();
        entity.setRoleName(roleName);
        entity.setUid("10001");
        entity.setServerCode("s1");
        entity.setPayFrom("efun");
        return entity;
    }

    /** The store's owned purchases, through XiaomiProxy. */
    private List<XiaomiPurchase> purchases() {
        // Holds the list the query callback delivers; a query failure ends the test with its
        // message.
        List<List<XiaomiPurchase>> found = new ArrayList<>();
        XiaomiProxy.queryPurchases(activity, new XiaomiContract.PurchaseCallback() {
            @Override
            public void result(List<XiaomiPurchase> list) {
                found.add(list);
            }

            @Override
            public void fail(String code, String msg) {
                org.junit.Assert.fail(msg);
            }
        });
        // Blocks until the callback has delivered, then returns the first list received.
        Unity.await(() -> !found.isEmpty());
        return found.get(0);
    }
}
