/*
 * Drives the app's main screen under Robolectric through AppHost, which launches activities,
 * advances the main looper with settle and settleUntil, and clicks views by id. main marks the
 * guide as seen, launches, and waits for MainActivity, then gridFilled waits until the City grid's
 * adapter has items. Tiles are found by the module key of each adapter item, and opening them goes
 * either through a grid item click or straight through ModuleOpener. The reorder test also reads
 * the sort string that the test server's store saved under userSettings.
 */
package com.ixlavik.intelligenceportal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.city.CityDragItemActivity;
import com.ixlavik.intelligenceportal.activity.city.subway.SubwayActivity;
import com.ixlavik.intelligenceportal.activity.family.FamilyFragment;
import com.ixlavik.intelligenceportal.activity.login.LoginSteps;
import com.ixlavik.intelligenceportal.activity.my.MyMainFragment;
import com.ixlavik.intelligenceportal.model.city.CityMainName;
import com.ixlavik.intelligenceportal.utils.ModuleOpener;
import com.ixlavik.intelligenceportal_pukou.R;
import com.morantech.traffic.app.activity.TrafficSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen: reached as guest, its City tab's modules, opening one, their saved order, and
 * switching tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Launches past the guide (already seen) as guest and waits for the City grid to fill. */
    private static MainActivity main(AppHost host) {
        // commit writes synchronously, so the stored versionCode is in place before launch reads
        // it; the app then treats the guide as already seen and goes straight to the main screen.
        AppHost.context().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
                .putString("versionCode", IpApplication.versionCode + "").commit();
        host.launch();
        // The main screen must appear within 4000 ms, and only after that is the grid polled.
        return gridFilled(host, host.settleUntil(MainActivity.class, 4000));
    }

    /**
     * Polls up to 40 × 50 ms = 2 s for the grid adapter to report items and returns the activity
     * even if it stays empty, so the caller's own assertions catch that case.
     */
    private static MainActivity gridFilled(AppHost host, MainActivity main) {
        for (int i = 0; i < 40 && grid(main).getCount() == 0; i++) {
            host.settle(50);
        }
        return main;
    }

    private static GridView grid(MainActivity main) {
        return (GridView) main.findViewById(R.id.city_grid);
    }

    /**
     * Each grid item is a CityMainName, and its key is the same key IpApplication.moduleMap and
     * ModuleOpener use.
     */
    private static String key(GridView grid, int position) {
        return ((CityMainName) grid.getAdapter().getItem(position)).getKey();
    }

    @Test
    public void guestReachesCityTabWithTheServersModules() {
        MainActivity main = main(new AppHost());
        assertEquals("2", IpApplication.getInstance().getRealNameState());
        GridView grid = grid(main);
        // More than 10 tiles must come from the server's list, and every one of them must map to a
        // module whose class id is "城市", so the grid holds only that class.
        assertTrue(grid.getCount() > 10);
        for (int i = 0; i < grid.getCount(); i++) {
            assertEquals("城市", IpApplication.moduleMap.get(key(grid, i)).getCLASSID());
        }
    }

    /** Taps the City tab's tile of the module key. */
    private static void tapTile(MainActivity main, String moduleKey) {
        GridView grid = grid(main);
        int tile = -1;
        // If the key is listed more than once, the last matching position is tapped.
        for (int i = 0; i < grid.getCount(); i++) {
            if (moduleKey.equals(key(grid, i))) {
                tile = i;
            }
        }
        // performItemClick needs a view, so one is built from the adapter for that position; the
        // position is also passed as the item id.
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
    }

    @Test
    public void tappingAModuleOpensItsScreen() {
        AppHost host = new AppHost();
        tapTile(main(host), "csdt");
        assertTrue(host.settleUntil(SubwayActivity.class, 2000) instanceof SubwayActivity);
    }

    /** The bus tile opens the bus-search library's screen (a stand-in) with the user's name. */
    @Test
    public void theBusTileOpensTheBusSearchWithTheUser() {
        AppHost host = new AppHost();
        // A real login with the test account, then textSkip passes the screen that follows it, so
        // the bus screen gets a logged-in user rather than a guest.
        LoginSteps.openLogin(host);
        LoginSteps.submit(host, LoginSteps.NAME, LoginSteps.PASSWORD, false, false);
        host.click(R.id.textSkip);
        tapTile(gridFilled(host, host.settleUntil(MainActivity.class, 2000)), "cs_gjcx");
        TrafficSearchActivity bus = host.settleUntil(TrafficSearchActivity.class, 2000);
        assertEquals("测试用户", ((TextView) bus.findViewById(R.id.page_note)).getText().toString());
    }

    @Test
    public void modulesOutsideTheUsersListOpenNothing() {
        AppHost host = new AppHost();
        MainActivity main = main(host);
        // A key the user's module list lacks is refused: handled, and nothing opens.
        IpApplication.moduleMap.remove("csdt");
        assertEquals(true, ModuleOpener.create(main).openModule("csdt", null, "test", null));
        assertEquals(true, ModuleOpener.create(main).openModule("nosuchkey", null, "test", null));
        host.settle(300);
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void reorderedModulesAreSavedAndShown() {
        AppHost host = new AppHost();
        MainActivity main = main(host);
        // The first two keys are kept so the swap can be checked after the edit screen saves and
        // closes.
        String first = key(grid(main), 0);
        String second = key(grid(main), 1);
        host.click(R.id.city_edit);
        CityDragItemActivity drag = host.settleUntil(CityDragItemActivity.class, 2000);
        dragCell(drag, 0, 1);
        host.click(R.id.btn_left);
        host.settleUntil(MainActivity.class, 2000);
        // The same MainActivity instance is polled for up to 60 × 50 ms = 3 s until its first tile
        // changes, because the new order arrives only after the save.
        for (int i = 0; i < 60 && first.equals(key(grid(main), 0)); i++) {
            host.settle(50);
        }
        assertEquals(second, key(grid(main), 0));
        assertEquals(first, key(grid(main), 1));
        String saved = AppHost.server().store().object("userSettings").getAsJsonObject("0000")
                .get("MOUDLE_SORT").getAsString();
        // For example, if first is "csdt" and second is "cs_gjcx", the saved string must begin
        // "cs_gjcx=0|csdt=1|", with each key followed by its new position.
        assertTrue(saved, saved.startsWith(second + "=0|" + first + "=1|"));
    }

    @Test
    public void tabsSwitchAndTheFamilyKeyBringsTheFamilyTab() {
        AppHost host = new AppHost();
        MainActivity main = main(host);
        // Each tab swaps the fragment in main_content. After 300 ms the My tab's fragment is
        // shown, and going back to City shows the full grid again.
        host.click(R.id.tab_my);
        host.settle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content)
                instanceof MyMainFragment);
        host.click(R.id.tab_city);
        host.settle(300);
        assertTrue(grid(main).getCount() > 10);

        // the "myfamily" module brings the main screen back with the Family tab chosen
        ModuleOpener.create(main).openModule("myfamily", null, "test", null);
        // settle returns the activity now on top, and main is reassigned so the fragment and tab
        // checks look at the screen that "myfamily" brought forward.
        main = (MainActivity) host.settle(500);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content)
                instanceof FamilyFragment);
        assertTrue(main.findViewById(R.id.tab_family).isSelected());
    }

    /** Long-presses a cell of the reorder grid and drags it onto another. */
    private static void dragCell(CityDragItemActivity drag, int from, int to) {
        android.view.View grid = drag.findViewById(R.id.dragGridView);
        GridView g = (GridView) grid;
        // getChildAt counts the cells on screen, so from and to match adapter positions only while
        // the grid is scrolled to its top.
        android.view.View a = g.getChildAt(from);
        android.view.View b = g.getChildAt(to);
        float ax = a.getLeft() + a.getWidth() / 2f, ay = a.getTop() + a.getHeight() / 2f;
        float bx = b.getLeft() + b.getWidth() / 2f, by = b.getTop() + b.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, ax, ay, 0));
        // A long press fires only after time passes on the main looper. Idling 1000 ms turns the
        // DOWN into a drag before the MOVE arrives at t + 1100.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
                .idleFor(java.time.Duration.ofMillis(1000));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_MOVE, bx, by, 0));
        // Lifting at the target cell's centre drops the dragged cell there.
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1200, android.view.MotionEvent.ACTION_UP, bx, by, 0));
    }
}
