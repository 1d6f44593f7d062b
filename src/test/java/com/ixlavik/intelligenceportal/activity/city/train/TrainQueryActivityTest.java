/*
 * Starts the train query screen directly, checks its title, and checks that the left title button
 * closes it. No settle is used anywhere in the test. After the back tap AppHost has no current
 * activity, and that is how closing is detected.
 */
package com.ixlavik.intelligenceportal.activity.city.train;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Train query (module key cshc): a titled page, the tree has no train requests. */
@RunWith(RobolectricTestRunner.class)
public class TrainQueryActivityTest {

    @Test
    public void opensAsATitledPageAndBackCloses() {
        AppHost host = new AppHost();
        TrainQueryActivity screen = (TrainQueryActivity) host.start(new Intent(AppHost.context(), TrainQueryActivity.class));
        assertEquals("火车查询", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        host.click(R.id.btn_left);
        assertEquals(null, host.current());
    }
}
