package brabetor.owen.flagsoftheworld;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class CountryListTest {
    private CountryList activity;
    private ListView list;

    @Before
    public void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("brabetor.owen.flagsoftheworld");
        assertEquals(CountryList.class.getName(), launcher.getComponent().getClassName());
        activity = Robolectric.buildActivity(CountryList.class, launcher).setup().get();
        list = activity.getListView();
    }

    private static int imageOf(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsEveryCountryWithItsFlag() {
        ListAdapter adapter = list.getAdapter();
        String[] countries = activity.getResources().getStringArray(R.array.country_array);
        assertEquals(countries.length, adapter.getCount());
        int germany = java.util.Arrays.asList(countries).indexOf("Germany");
        View row = adapter.getView(germany, null, list);
        assertEquals("Germany", ((TextView) row.findViewById(R.id.listCountry)).getText().toString());
        assertEquals(R.drawable.gm_flag_small, imageOf(row, R.id.listFlagImage));
    }
}
