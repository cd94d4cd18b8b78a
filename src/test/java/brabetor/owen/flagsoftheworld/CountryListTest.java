/*
 * Robolectric tests that start CountryList from the app's launch intent and drive it the way a
 * user would. Helpers read the country names, tap a row and return the dialog that opens, and
 * extract text or the resource id behind a drawable. The tests check the list rows, the shape of
 * every country_info record, the dialog contents for a country with and without a flag, and that
 * the menu shows the keyboard and a typed filter narrows the list.
 */
package brabetor.owen.flagsoftheworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CountryListTest {
    private CountryList activity;
    private ListView list;

    @Before
    public void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("brabetor.owen.flagsoftheworld");
        // Also confirms that the manifest makes CountryList the launcher activity.
        assertEquals(CountryList.class.getName(), launcher.getComponent().getClassName());
        // setup runs the create, start and resume steps, so the adapter is in place before any
        // test starts.
        activity = Robolectric.buildActivity(CountryList.class, launcher).setup().get();
        list = activity.getListView();
    }

    private List<String> countries() {
        return Arrays.asList(activity.getResources().getStringArray(R.array.country_array));
    }

    private AlertDialog tap(int position) {
        // Goes through onListItemClick, and the dialog it shows becomes the latest alert dialog.
        shadowOf(list).performItemClick(position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String textOf(TextView view) {
        return view.getText().toString();
    }

    private static int imageOf(ImageView view) {
        // Gives the resource id the drawable was loaded from, so it can be compared with
        // R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsEveryCountryWithItsFlag() {
        ListAdapter adapter = list.getAdapter();
        assertEquals(countries().size(), adapter.getCount());
        View row = adapter.getView(countries().indexOf("Germany"), null, list);
        assertEquals("Germany", textOf(row.findViewById(R.id.listCountry)));
        assertEquals(R.drawable.gm_flag_small, imageOf(row.findViewById(R.id.listFlagImage)));
    }

    @Test
    public void everyCountryHasSixFieldsAndItsOwnImages() {
        String[] info = activity.getResources().getStringArray(R.array.country_info);
        assertEquals(countries().size(), info.length);
        for (String item : info) {
            String[] fields = item.split("\\|");
            // The record is passed as the message, so a failure names the malformed entry.
            assertEquals(item, 6, fields.length);
            int flag = activity.getResources().getIdentifier(fields[0] + "_flag_small", "drawable", activity.getPackageName());
            int map = activity.getResources().getIdentifier(fields[0] + "_map_small", "drawable", activity.getPackageName());
            // A country must have at least one image; World, for example, has a map but no flag.
            assertTrue(item, flag != 0 || map != 0);
        }
    }

    @Test
    public void tapOpensTheCountryDialog() {
        AlertDialog dialog = tap(countries().indexOf("World"));
        assertTrue(dialog.isShowing());
        assertEquals("World", shadowOf(dialog).getTitle().toString());
        assertEquals("none", textOf(dialog.findViewById(R.id.capital)));
        assertEquals(R.drawable.xx_map_small, imageOf(dialog.findViewById(R.id.mapImage)));
        // World's code has no flag drawable, so the id resolves to 0 and the view gets no
        // drawable.
        assertNull(((ImageView) dialog.findViewById(R.id.flagImage)).getDrawable());

        dialog = tap(countries().indexOf("Germany"));
        assertEquals("Germany", shadowOf(dialog).getTitle().toString());
        assertEquals("Berlin", textOf(dialog.findViewById(R.id.capital)));
        assertEquals("+49", textOf(dialog.findViewById(R.id.calling)));
        assertEquals(".de", textOf(dialog.findViewById(R.id.tld)));
        assertEquals(R.drawable.gm_flag_small, imageOf(dialog.findViewById(R.id.flagImage)));
        assertEquals(R.drawable.gm_map_small, imageOf(dialog.findViewById(R.id.mapImage)));
    }

    @Test
    public void menuShowsKeyboardAndFilterNarrowsTheList() throws InterruptedException {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.show_keyboard));
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        list.setFilterText("ger");
        // Filtering finishes asynchronously, so the loop idles the main looper up to 200 times,
        // about two seconds, until a single row remains.
        for (int i = 0; i < 200 && list.getCount() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getCount());
        // Position 0 of the filtered list still opens Germany, because the activity looks up the
        // record by name.
        assertEquals("Germany", shadowOf(tap(0)).getTitle().toString());
    }
}
