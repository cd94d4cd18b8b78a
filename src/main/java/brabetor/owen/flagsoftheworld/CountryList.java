/*
 * Shows a filterable list of country names, each with a small flag, and opens a dialog of that
 * country's details when a row is tapped. Two parallel string arrays drive it: country_array holds
 * names, and country_info holds one pipe-separated record at the same index. Both the row view and
 * the dialog find a record by name, so they keep working when the filter changes row positions. An
 * options menu item brings up the soft keyboard so the user can type a filter.
 */
package brabetor.owen.flagsoftheworld;

import java.util.Arrays;
import java.util.List;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class CountryList extends ListActivity {
    private List<String> countries;
    private String[] info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countries = Arrays.asList(getResources().getStringArray(R.array.country_array));
        info = getResources().getStringArray(R.array.country_info);
        // Rows come from list_item: the name goes into listCountry, and the getView override adds
        // the flag from the record's code field, for example "gm" becomes "gm_flag_small".
        setListAdapter(new ArrayAdapter<String>(this, R.layout.list_item, R.id.listCountry, countries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // getItem reads the filtered list, so the lookup goes by name rather than by
                // position.
                String code = infoOf(getItem(position))[0];
                ((ImageView) row.findViewById(R.id.listFlagImage)).setImageResource(drawable(code + "_flag_small"));
                return row;
            }
        });
        // Typed text narrows the adapter through ArrayAdapter's own filter.
        getListView().setTextFilterEnabled(true);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String country = (String) l.getItemAtPosition(position);
        String[] fields = infoOf(country);
        // A null parent is enough here, since the dialog gives the view its container.
        View dialog = getLayoutInflater().inflate(R.layout.country_dialog, null);
        ((ImageView) dialog.findViewById(R.id.flagImage)).setImageResource(drawable(fields[0] + "_flag_small"));
        ((TextView) dialog.findViewById(R.id.capital)).setText(fields[1]);
        ((TextView) dialog.findViewById(R.id.population)).setText(fields[2]);
        ((TextView) dialog.findViewById(R.id.currency)).setText(fields[3]);
        ((TextView) dialog.findViewById(R.id.calling)).setText(fields[4]);
        ((TextView) dialog.findViewById(R.id.tld)).setText(fields[5]);
        ((ImageView) dialog.findViewById(R.id.mapImage)).setImageResource(drawable(fields[0] + "_map_small"));
        new AlertDialog.Builder(this).setTitle(country).setView(dialog).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.show_keyboard) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(getListView(), 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The fields of a country's country_info item: code, capital, population, currency, calling code, domain. */
    private String[] infoOf(String country) {
        // indexOf returns the first match, so names must be unique and must appear in
        // country_array, or the index becomes -1 and the array access throws.
        return info[countries.indexOf(country)].split("\\|");
    }

    /** The id of the named drawable, or 0 (no image) where there is none. */
    private int drawable(String name) {
        // An id of 0 makes setImageResource leave the image empty, which is how a country with no
        // flag shows nothing.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }
}
