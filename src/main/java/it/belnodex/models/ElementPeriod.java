/*
 * Keeps the period as the inherited score value and changes only how it is drawn.
 */
package it.belnodex.models;

import android.widget.LinearLayout;

/**
 * The period: a click adds one and logs (undo, 1). Periods past numOfPeriods are overtimes,
 * shown in red and counted from 1 again.
 */
public class ElementPeriod extends ElementScore {
    private int numOfPeriods;

    public ElementPeriod(LinearLayout lay, EventHistory eventHistory, String undo)
    {
        super(lay, eventHistory, undo);
    }

    public int getPeriod()
    {
        return getValue();
    }

    public void setPeriod(int period)
    {
        setValue(period);
    }

    public void addPeriod()
    {
        add(1);
    }

    public void setNumOfPeriods(int numOfPeriods)
    {
        this.numOfPeriods = numOfPeriods;
        refresh();
    }

    public boolean isOvertime()
    {
        return getPeriod() > numOfPeriods;
    }

    public int displayPeriod()
    {
        // With 4 periods, period 5 shows 1 and period 3 shows 3.
        return isOvertime() ? getPeriod() - numOfPeriods : getPeriod();
    }

    @Override
    public void refresh()
    {
        for (ElementCifra cifra : cifraArrayList) {
            // Every digit gets the same value, the last digit of the displayed number, in red
            // during overtime and in green otherwise.
            cifra.setCifra(displayPeriod() % 10, isOvertime() ? ElementCifra.COLOR_RED : ElementCifra.COLOR_GREEN);
        }
    }
}
