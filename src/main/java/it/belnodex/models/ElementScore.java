/*
 * Drives a digit display built from the ImageView children of a LinearLayout, each wrapped as an
 * ElementCifra, and shows an int value capped at a maximum. setValue, add and the style setters
 * store state and then call refresh, which writes one decimal digit per ImageView, starting from
 * the right. A tap adds the progression step and a long press zeroes the value; each records the
 * signed change in an EventHistory under the undo key. With type TYPE_VIEW both gestures do
 * nothing, so the value changes only through method calls.
 */
package it.belnodex.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ElementScore implements View.OnClickListener, View.OnLongClickListener {
    public static final int TYPE_CLICK = 0;
    public static final int TYPE_VIEW = 1;
    protected ArrayList<ElementCifra> cifraArrayList= new ArrayList<ElementCifra>();
    private LinearLayout lay;
    private int type=TYPE_CLICK;
    private EventHistory eventHistory;
    private String undo;
    private int value = 0;  // Riferimento interno del valore, inizializzato a 0
    private int normalProgression =1;
    private int cifreVisibili= 2;
    private int color = ElementCifra.COLOR_RED;
    private int max = 999999999;
    private int max_color = ElementCifra.COLOR_RED;
    private Boolean isOn=true;

    /**
     * Only direct ImageView children become digits, in layout order, so the last one is the units
     * digit. This constructor leaves eventHistory and undo unset; ElementTableRow, which uses it,
     * sets TYPE_VIEW, so the gesture handlers that log to eventHistory are skipped.
     */
    public ElementScore(LinearLayout lay)
    {   this.lay=lay;
        lay.setOnClickListener(this);
        lay.setOnLongClickListener(this);
        for(int i=0; i<lay.getChildCount(); i++) {

            if(lay.getChildAt(i) instanceof ImageView) {
                cifraArrayList.add(new ElementCifra((ImageView) lay.getChildAt(i)));
            }
        }


    }
    public ElementScore(LinearLayout lay, EventHistory eventHistory, String undo)
    {   this.lay=lay;
        lay.setOnClickListener(this);
        lay.setOnLongClickListener(this);
        this.eventHistory=eventHistory;
        this.undo=undo;
        for(int i=0; i<lay.getChildCount(); i++) {

            if(lay.getChildAt(i) instanceof ImageView) {
                cifraArrayList.add(new ElementCifra((ImageView) lay.getChildAt(i)));
            }
        }


    }
    public void setParamProgression(int number)
    {
        this.normalProgression = number;
    }
    public void setType(int number)
    {
        this.type = number;
    }
    public void setParamCifreVisibili(int number)
    {
        this.cifreVisibili = number;
        refresh();
    }
    public void setIsOn(Boolean isOn)
    {
        this.isOn = isOn;
        refresh();
    }
    public int getValue()
    {
        return this.value;
    }

    public void setValue(int number)
    {
        this.value = number;
        // Only the upper bound is enforced: a negative value is stored as it is, and refresh then
        // draws every visible digit as 0.
        if(this.value>max){this.value=max;}
        refresh();
    }

    public void add(int number)
    {
        this.value += number;
        if(this.value>max){this.value=max;}
        refresh();
    }
    public void refresh()
    {
        // Walks the digits from the rightmost and divides the remainder by 10 at every step, even
        // for hidden or null digits, so each ImageView keeps its decimal place. Example: value 47
        // on three ImageViews with cifreVisibili 2 shows 7, then 4, and hides the leftmost because
        // its position from the right, 3, exceeds 2.
        int valoreResiduo = this.value;
        for(int i=cifraArrayList.size()-1; i>=0; i--)
        {
            if(cifraArrayList.get(i)!=null)
            {
            if((cifraArrayList.size()-i)<=cifreVisibili)
            {
                cifraArrayList.get(i).show();

                if(isOn) {
                    // Once the remainder reaches 0, the remaining visible digits show 0, so 5 on
                    // two visible digits reads 05.
                    if (valoreResiduo > 0) {
                        cifraArrayList.get(i).setCifra(valoreResiduo % 10, getColor());
                    } else {
                        cifraArrayList.get(i).setCifra(0, getColor());
                    }
                }
                else
                {
                    cifraArrayList.get(i).setCifraOff();
                }
            }
            else
            {
                cifraArrayList.get(i).hide();
            }
            }
            valoreResiduo/=10;
        }

    }
    /**
     * Any value not below max is drawn in max_color, including a value left above max after setMax
     * lowers the limit.
     */
    protected int getColor()
    {if(this.value<max){return this.color;}
        else{return this.max_color;}
    }
    public void setColor(int new_color)
    {
        this.color = new_color;
        refresh();
    }

    /**
     * Acts only for this layout while the type is TYPE_CLICK; it adds normalProgression and logs
     * that same step as the event value.
     */
    @Override
    public void onClick(View v) {
                //Segnapunti col SINGLE CLICK AUMENTA di normalProgression
                if(((v.getId()==lay.getId())&   /* ID RELATIVO AL PANEL*/
                        (type==TYPE_CLICK)   /* TIPO VIDEATA: CLICK*/
                ))
                {add(this.normalProgression);this.eventHistory.addEvento(this.undo, this.normalProgression);
                    this.refresh();
                }
    }

    @Override
    public boolean onLongClick(View v) {

        //Segnapunti col LONG CLICK AZZERA IL PUNTEGGIO
            if(((v.getId()==lay.getId())&   /* ID RELATIVO AL PANEL*/
                (type==TYPE_CLICK)   /* TIPO VIDEATA: CLICK*/
                            ))
            {
                //Registro l'evento per l'undo
                int valoreNow = this.getValue();
                //Azzero il punteggio
                this.setValue(0);
                // The logged value is minus the old value, which is the signed change the reset
                // made, just as onClick logs plus the step. Returning true consumes the long
                // press, so Android does not also deliver a click.
                this.eventHistory.addEvento(this.undo, valoreNow*-1);
                this.refresh();
            }
        return true;
    }

    /**
     * Neither clamps the current value nor refreshes; the new limit and color take effect on the
     * next setValue, add or refresh.
     */
    public void setMax(int i, int color)
    {this.max=i;
        this.max_color=color;
    }

    public void show()
    {
        lay.setVisibility(View.VISIBLE);
    }
    public void hide()
    {
        // INVISIBLE keeps the layout's space, so neighbouring views do not shift.
        lay.setVisibility(View.INVISIBLE);
    }


}
