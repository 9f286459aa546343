/*
 * Shows a count of timeouts as a row of up to ten dot ImageViews taken from a LinearLayout,
 * lighting the first value dots red and turning the rest off. A tap adds one timeout and a long
 * press clears them; each logs the signed change in the EventHistory under the undo key. setValue
 * and add change the count without logging. The position argument sets the order in which the dots
 * fill, so they can fill from either end.
 */
package it.belnodex.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.belnodex.segnapunti.R;

public class ElementTimeout implements View.OnClickListener, View.OnLongClickListener  {

    public static int DX=0;
    public static int SX=1;
    private EventHistory eventHistory;
    private String undo;
    private LinearLayout lay;
    private LinearLayout lay2;
    private int value = 0;  // Riferimento interno del valore, inizializzato a 0
    /**
     * Holds the dots in fill order; slots beyond the number found stay null, and refresh skips
     * them. More than ten ImageViews overflow the array, and the constructor throws.
     */
    private ImageView[] puntini = new ImageView[10];
    public ElementTimeout(LinearLayout lay, int position, EventHistory eventHistory, String undo)
    {
        this.lay=lay;
        lay.setOnClickListener(this);
        lay.setOnLongClickListener(this);
        this.eventHistory=eventHistory;
        this.undo=undo;
        int k=0;
        // SX scans children from first to last and descends one level into nested LinearLayouts,
        // so a dot can sit in a sub-row; deeper nesting is ignored.
        if(position==SX)
        {
            for(int i=0; i<lay.getChildCount(); i++) {

                if(lay.getChildAt(i) instanceof ImageView) {
                    puntini[k] = (ImageView) lay.getChildAt(i);
                    k++;
                }
                if(lay.getChildAt(i) instanceof LinearLayout) {
                    lay2=(LinearLayout)lay.getChildAt(i);
                    for(int i2=0; i2<lay2.getChildCount(); i2++) {

                        if (lay2.getChildAt(i2) instanceof ImageView) {
                            puntini[k] = (ImageView) lay2.getChildAt(i2);
                            k++;
                        }
                    }
            }
            }

        }
        else {
            // Any position other than SX, including DX, scans from last to first, also inside each
            // nested layout, so dot 0 is the rightmost ImageView.
            for(int i=lay.getChildCount()-1; i>=0; i--) {

                if(lay.getChildAt(i) instanceof ImageView) {
                    puntini[k] = (ImageView) lay.getChildAt(i);
                    k++;
                }
                if(lay.getChildAt(i) instanceof LinearLayout) {
                    lay2=(LinearLayout)lay.getChildAt(i);
                    for(int i2=lay2.getChildCount()-1; i2>=0; i2--) {

                        if (lay2.getChildAt(i2) instanceof ImageView) {
                            puntini[k] = (ImageView) lay2.getChildAt(i2);
                            k++;
                        }
                    }
                }
            }
        }
        refresh();
    }

    public int getValue()
    {
        return this.value;
    }

    public void setValue(int number)
    {
        this.value = number;
        refresh();
    }

    public void add(int number)
    {
        this.value += number;
        refresh();
    }
    private void refresh()
    {
        // Example: value 3 lights dots 0 to 2 and turns the rest off; a value above the number of
        // dots lights all of them.
        for(int i=0; i<puntini.length; i++)
        {
        if(puntini[i]!=null) {
            if (i < this.value) {
                puntini[i].setImageResource(R.drawable.redpoint);
            } else {
                puntini[i].setImageResource(R.drawable.offpoint);
            }
        }
        }
    }

    @Override
    public void onClick(View v) {
        //Col SINGLE CLICK aggiunge un timeout, fino al numero di puntini disponibili
        if(v.getId()==lay.getId())
        {
            // The cap is the array length, 10, not the number of dots found, and the event is
            // logged only when the count actually rises.
            if(this.value<puntini.length) {
                this.add(1);
                this.eventHistory.addEvento(this.undo, 1);
            }
            refresh();
        }
    }

    @Override
    public boolean onLongClick(View v) {

        if(v.getId()==lay.getId())
        {
            //Registro l'evento per l'undo
            int valoreNow = this.getValue();
            //Azzero il punteggio
            this.setValue(0);
            // Logs minus the old count, which is the signed change of the reset; returning true
            // keeps the long press from also producing a click.
            this.eventHistory.addEvento(this.undo, valoreNow*-1);
            this.refresh();
        }
        return true;
    }
    public void show()
    {
        lay.setVisibility(View.VISIBLE);
    }
    public void hide()
    {
        lay.setVisibility(View.INVISIBLE);
    }


}
