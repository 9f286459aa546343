/*
 * Lets a team name be edited in place, using a LinearLayout that holds a TextView showing the name
 * and an EditText for editing it. A long press on the layout switches to edit mode, and Done or
 * Enter on the keyboard switches back. Switching back copies the edited text into the label, logs
 * an event with value 0 under eventAction, and asks the ScoreboardBasic to hide its retroPanel and
 * refresh. getName reads the EditText, so it returns the edited text even before view mode is
 * restored.
 */
package it.belnodex.models;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElementTeamName implements View.OnLongClickListener, TextView.OnEditorActionListener {
    public static boolean MODE_EDIT=true;
    public static boolean MODE_VIEW=false;
    private LinearLayout lay;
    TextView textView;
    private EditText editText;
    private ScoreboardBasic scoreboardBasic;
    private EventHistory eventHistory;
    private String eventAction;
    public ElementTeamName(LinearLayout lay, ScoreboardBasic scoreboardBasic, EventHistory eventHistory, String eventAction)
    {
        this.lay=lay;
        this.scoreboardBasic=scoreboardBasic;
        this.eventHistory=eventHistory;
        this.eventAction=eventAction;
        lay.setOnLongClickListener(this);
        // EditText is tested first because it extends TextView; in the other order the editor
        // would be taken as the label. If several children match, the last one of each kind is
        // kept.
        for(int i=0; i<lay.getChildCount(); i++) {
            if(lay.getChildAt(i) instanceof EditText) {
                editText = (EditText)lay.getChildAt(i);
                editText.setOnEditorActionListener(this);
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            else if(lay.getChildAt(i) instanceof TextView) {
                textView = (TextView)lay.getChildAt(i);
            }
        }
    }

    /**
     * Both views get the name, so they agree whichever one is visible; needUpdate controls only
     * whether an event with value 0 is logged.
     */
    public void setName(CharSequence name, Boolean needUpdate){
        if(needUpdate) {this.eventHistory.addEvento(this.eventAction, 0);}
        this.textView.setText(name);
        this.editText.setText(name);
    }
    public CharSequence getName(){
        return this.editText.getText();
    }
    /**
     * true enters edit mode and shows the retroPanel. false first passes the edited text through
     * setName with logging, then shows the label, hides the editor and the retroPanel, and
     * refreshes the scoreboard.
     */
    public void setMode(boolean mode){
        if(mode)
        {//  EDIT MODE ON
            this.textView.setVisibility(View.GONE);
            this.scoreboardBasic.retroPanel(View.VISIBLE);

            this.editText.setVisibility(View.VISIBLE);
        }
        else
        {
            //MODE VIEW (EDIT OFF)
            setName(this.getName(), true);
            this.textView.setVisibility(View.VISIBLE);
            this.scoreboardBasic.retroPanel(View.GONE);
            this.editText.setVisibility(View.GONE);
            this.scoreboardBasic.refresh();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on any other view this listener is attached to leaves edit mode instead.
        if(v.getId()==lay.getId()) {
            setMode(MODE_EDIT);
        }
        else{
            setMode(MODE_VIEW);
        }
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL covers Enter from a hardware keyboard, where actionId is not IME_ACTION_DONE;
        // returning false for other actions leaves them to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE | actionId == EditorInfo.IME_NULL) {
            setMode(MODE_VIEW);
            // setMode(MODE_VIEW) has already saved the name and logged the event, so this call logs
            // none.
            this.setName(getName(), false);
            // Closes the soft keyboard for the EditText's window.
            InputMethodManager inputManager = (InputMethodManager) this.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);

            return true;
        }
        return false;
    }
}
