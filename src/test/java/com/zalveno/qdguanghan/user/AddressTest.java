package com.zalveno.qdguanghan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalveno.qdguanghan.activity.AddressActivity;
import com.zalveno.qdguanghan.activity.LocationActivity;
import com.zalveno.qdguanghan.activity.LoginActivity;
import com.zalveno.qdguanghan.activity.PersonalActivity;
import com.zalveno.qdguanghan.activity.StartActivity;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.WheelView;

import net.wellenia.tools.AutoLocationManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.StubRule;

/** The personal centre's addresses, adding, editing and deleting one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class AddressTest {
    private static final String MOBILE = "13900139000";
    @Rule public StubRule stub = new StubRule();

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalCentreListsTheAddressesAndDeletesOne() throws Exception {
        Intent fromStart = new Intent().putExtra("act", "addr_list");
        PersonalActivity out = Robolectric.buildActivity(PersonalActivity.class, fromStart).setup().get();
        assertTrue(out.isFinishing());   // no login yet
        assertEquals(LoginActivity.class.getName(), Screens.next().getComponent().getClassName());

        Screens.login(stub, MOBILE);
        ActivityController<PersonalActivity> c = Robolectric.buildActivity(PersonalActivity.class, fromStart).setup();
        // no address yet: the address screen opens by itself
        assertEquals(AddressActivity.class.getName(), Screens.next().getComponent().getClassName());
        Screens.bmtv(stub, "action.do?action=AddDeliverToList&act=add&mobile=" + MOBILE
                + "&name=Li&phone=13900139000&province=%E5%B1%B1%E4%B8%9C&address=Road1&isdefault=1");
        c.pause().resume();
        ListView list = c.get().findViewById(R.id.personal_focus_list_view);
        StubRule.await(() -> list.getCount() == 1);
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("* Li  13900139000\n山东 Road1", row.getText().toString());

        row.performClick();   // opens it for editing, where it is deleted
        Intent edit = Screens.next();
        AddressActivity a = Robolectric.buildActivity(AddressActivity.class, edit).setup().get();
        assertEquals("Li", ((EditText) a.findViewById(R.id.customerName)).getText().toString());
        a.findViewById(R.id.delButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        StubRule.await(a::isFinishing);
        assertEquals(a.getString(R.string.del_address_tips_success), toast());
        c.pause().resume();
        StubRule.await(() -> list.getCount() == 0);
    }

    @Test
    public void addressIsAddedWithItsAreaEditedAndHasAQrTab() throws Exception {
        Screens.login(stub, MOBILE);
        Robolectric.buildActivity(StartActivity.class, new Intent().putExtra("act", "addr_add")).setup();
        AddressActivity a = Robolectric.buildActivity(AddressActivity.class, Screens.next()).setup().get();

        a.findViewById(R.id.saveButton).performClick();
        assertEquals(a.getString(R.string.customer_name_tips), toast());
        ((EditText) a.findViewById(R.id.customerName)).setText("Wang");
        ((EditText) a.findViewById(R.id.customerPhone)).setText(MOBILE);

        a.findViewById(R.id.customerAddress).performClick();   // the area comes from the wheels
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());
        StubRule.await(() -> AutoLocationManager.getInstance().getAreasByParent().get(0) != null);
        LocationActivity loc = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
        ((WheelView) loc.findViewById(R.id.wheel_province)).setCurrentItem(3);
        loc.findViewById(R.id.location_finish).performClick();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(loc).getResultIntent());
        assertEquals("山东 济南市 历下区", ((TextView) a.findViewById(R.id.customerAddress)).getText().toString());

        a.findViewById(R.id.saveButton).performClick();
        assertEquals(a.getString(R.string.customer_address_detail_tips), toast());
        EditText detail = a.findViewById(R.id.customerAddressDetail);
        detail.setText("Road2");
        a.findViewById(R.id.saveButton).performClick();
        StubRule.await(() -> a.getString(R.string.add_address_tips_success).equals(toast()));
        JSONObject saved = Screens.addresses(stub, MOBILE).getJSONObject(0);
        assertEquals("山东 济南市 历下区 Road2", saved.getString("province") + " " + saved.getString("city") + " "
                + saved.getString("district") + " " + saved.getString("address"));

        ShadowToast.reset();
        detail.setText("Road3");   // saved again: the same address changes
        a.findViewById(R.id.saveButton).performClick();
        StubRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, Screens.addresses(stub, MOBILE).length());
        assertEquals("Road3", Screens.addresses(stub, MOBILE).getJSONObject(0).getString("address"));

        Screens.press(a, "DPAD_RIGHT");   // the QR code tab
        ImageView qr = a.findViewById(R.id.qrCodeImageView);
        StubRule.await(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap() != null);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        try (InputStream page = new URL(url).openStream()) {   // the phone opens the add-address page
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(MOBILE));
        }
    }
}
