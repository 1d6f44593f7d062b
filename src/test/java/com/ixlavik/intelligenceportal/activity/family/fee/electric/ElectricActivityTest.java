package com.ixlavik.intelligenceportal.activity.family.fee.electric;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.family.fee.FeeChooseCompanyActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

import standin.Store;

/** Electricity (module key jiadfcx, the My tab's card): bind a number, its fee, the list, unbind. */
@RunWith(RobolectricTestRunner.class)
public class ElectricActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
        Store store = AppHost.server().store();
        synchronized (store) {
            for (Iterator<JsonElement> it = store.list("feeBindings").iterator(); it.hasNext();) {
                JsonObject b = it.next().getAsJsonObject();
                if ("F1001".equals(Store.str(b, "familyId")) && "2".equals(Store.str(b, "type"))) {
                    it.remove();
                }
            }
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bindShowsTheFeeThenTheListHoldsBothAndUnbindRemoves() {
        // no account: ModuleOpener's 2927 reply (totalCount 0) opens binding
        ElectricBindActivity bind = (ElectricBindActivity) host.start(
                new Intent(AppHost.context(), ElectricBindActivity.class));
        host.click(R.id.fee_company_layout);
        FeeChooseCompanyActivity chooser = host.settleUntil(FeeChooseCompanyActivity.class, 1500);
        host.settle(1000);
        ((ListView) chooser.findViewById(R.id.fee_list)).performItemClick(null, 0, 0);
        host.settle(300);
        Shadows.shadowOf(bind).receiveResult(new Intent(bind, FeeChooseCompanyActivity.class), 5,
                chooser.getIntent());
        assertEquals("国网南京供电公司", text(bind, R.id.fee_company_text));

        ((EditText) bind.findViewById(R.id.fee_account_edit)).setText("1234");
        host.click(R.id.fee_bind_btn);
        host.settle(1500);
        assertEquals("户号不存在，请核对后重新输入", ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.fee_account_edit)).setText("3003001");
        host.click(R.id.fee_bind_btn);
        ElectricActivity fee = host.settleUntil(ElectricActivity.class, 3000);
        host.settle(1500);
        assertEquals("欠费86.20元", text(fee, R.id.fee_arrearage_text));

        ElectricListActivity list = (ElectricListActivity) host.start(
                new Intent(AppHost.context(), ElectricListActivity.class));
        host.click(R.id.fee_add_btn);
        ElectricBindActivity second = host.settleUntil(ElectricBindActivity.class, 1500);
        ((EditText) second.findViewById(R.id.fee_account_edit)).setText("3003002");
        Shadows.shadowOf(second).receiveResult(new Intent(second, FeeChooseCompanyActivity.class), 5,
                chooser.getIntent());
        host.click(R.id.fee_bind_btn);
        host.settleUntil(ElectricActivity.class, 3000);
        host.current().finish();
        host.settle(1500);
        ListView rows = (ListView) list.findViewById(R.id.fee_listview);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("户号：3003001    欠费86.20元", rows.getAdapter().getItem(0));

        rows.performItemClick(null, 1, 0);
        ElectricActivity two = host.settleUntil(ElectricActivity.class, 1500);
        host.settle(1000);
        assertEquals("暂无欠费", text(two, R.id.fee_arrearage_text));
        host.click(R.id.fee_unbind_btn);
        host.settle(1500);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        host.settle(1500);
        assertEquals(1, ((ListView) list.findViewById(R.id.fee_listview)).getAdapter().getCount());
    }
}
