package com.ixlavik.intelligenceportal.activity.family.tv;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.Iterator;

/** The TV remote's way in for the tests: a signed-in user opens the remote of family F1001. */
final class TvTestFlow {

    static final String FAMILY = "F1001";

    private TvTestFlow() {
    }

    /** Signs the seed user in and drops any TV bind of the family, so the remote starts unbound. */
    static void signedInAndUnbound(String realNameState) {
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState(realNameState);
        synchronized (AppHost.server().store()) {
            for (Iterator<JsonElement> it = AppHost.server().store().list("feeBindings").iterator(); it.hasNext();) {
                JsonObject b = it.next().getAsJsonObject();
                if ("5".equals(b.get("type").getAsString())) {
                    it.remove();
                }
            }
        }
    }

    /** Opens the remote the way its entry does (box list with the family); unbound, it shows the bind form. */
    static void open(AppHost host) {
        host.start(new Intent(AppHost.context(), TvCtrlerBoxActivity.class).putExtra("familyId", FAMILY));
        host.settle(1000);
    }

    static void fillAndBind(AppHost host, String account, String password) {
        TvCtrlerBindActivity bind = host.settleUntil(TvCtrlerBindActivity.class, 2000);
        ((EditText) bind.findViewById(R.id.t_bindding_fid_textview)).setText(account);
        ((EditText) bind.findViewById(R.id.t_bindding_fpwd_textview)).setText(password);
        host.click(R.id.t_bindding_bind_button);
        host.settle(1000);
    }

    /** A bound remote showing its boxes. */
    static TvCtrlerBoxActivity bound(AppHost host) {
        signedInAndUnbound("1");
        open(host);
        fillAndBind(host, "025001", "888888");
        return host.settleUntil(TvCtrlerBoxActivity.class, 2000);
    }
}
