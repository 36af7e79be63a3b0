/*
 * Shows a grid of video players in an alert dialog and reports the chosen player's id to a
 * callback when the dialog closes. The adapter tracks the tapped position. The Always and Just
 * Once buttons read that position, record the choice in shared flags and dismiss the dialog, and
 * the dismiss listener turns those flags into a single callback. Always also saves the id as the
 * default player in the default SharedPreferences.
 */
package com.melnolio.sportsptv;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PlayerSelectorDialog {

    private Context context;

    public PlayerSelectorDialog(Context context) {
        this.context = context;
    }

    /**
     * The listener is called from the dismiss listener, with the chosen id or with -1 when the
     * dialog closes without a button, such as by back or an outside tap. The two extra players are
     * offered only when isVodOrSeries is true.
     */
    public void showPlayerChooser(final OnPlayerSelectedListener listener, boolean isVodOrSeries) {
        // One-element arrays let the anonymous listeners below write results that the dismiss
        // listener later reads.
        final boolean[] isPlayerSelected = {false};
        final Category2[] selectedPlayer = new Category2[1];

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose Player");

        View view = View.inflate(context, R.layout.player_selector_grid_layout, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridview_players);

        final List<Category2> players = new ArrayList<>();
        // Each player's first value is the id passed on and saved, not its grid position; here
        // position 0 maps to id 3.
        players.add(new Category2(3, "Vitamio Player", R.drawable.ic_vitamio));
        players.add(new Category2(0, "MX Player", R.drawable.ic_mx));
        players.add(new Category2(2, "XMTV Player", R.drawable.ic_xmtv));
        if (isVodOrSeries) {
            players.add(new Category2(4, "LocalCast Player", R.drawable.ic_localcast));
            players.add(new Category2(5, "WebCast Player", R.drawable.ic_webcast));
        }


        final CategoryGridAdapter adapter = new CategoryGridAdapter(context, players);

        gridView.setAdapter(adapter);

        gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gridView.setSelection(0);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
            }
        });

        // Buttons get null handlers here and real ones in onShow, because getButton only returns
        // them once the dialog is shown. Handlers set that way do not close the dialog by
        // themselves, so each one calls dismiss.
        builder.setView(view)
                .setPositiveButton("Always", null)
                .setNegativeButton("Just Once", null);

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                Button alwaysButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                Button justOnceButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                alwaysButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int selectedPosition = adapter.getSelectedPosition();

                        selectedPlayer[0] = players.get(selectedPosition);

                        // The id is stored as a string under key_default_player.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                                context.getString(R.string.key_default_player),
                                String.valueOf(selectedPlayer[0].getId())).apply();

                        Toast.makeText(context, "Video player can be changed in the app settings",
                                Toast.LENGTH_LONG).show();

                        isPlayerSelected[0] = true;
                        dialog.dismiss();
                    }
                });

                justOnceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int selectedPosition = adapter.getSelectedPosition();

                        selectedPlayer[0] = players.get(selectedPosition);
                        isPlayerSelected[0] = true;
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isPlayerSelected[0]) {
                    listener.onPlayerSelected(selectedPlayer[0].getId());
                } else {
                    listener.onPlayerSelected(-1);
                }
            }
        });

        // A failure to show the dialog is only logged.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnPlayerSelectedListener {
        public void onPlayerSelected(int id);
    }
}
