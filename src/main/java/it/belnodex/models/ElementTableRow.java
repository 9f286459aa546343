/*
 * Models one table row: the first child TextView is the row label, and each later child
 * LinearLayout becomes an ElementScore cell that is green, shows two digits and is display-only.
 * Period calls map to cells, and updateUi switches cells between lit digits and the off state.
 */
package it.belnodex.models;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ElementTableRow {
    private ArrayList<ElementScore> elementScoreArrayList = new ArrayList<ElementScore>();
    private TextView TextRow;
    public ElementTableRow (LinearLayout lay){

        TextRow=(TextView)lay.getChildAt(0);
        // Starts at 1 to skip the label; cells are typed TYPE_VIEW, so taps and long presses on
        // them change nothing.
        for(int i=1; i<lay.getChildCount(); i++) {
            ElementScore elementScore=new ElementScore((LinearLayout)lay.getChildAt(i));
            elementScore.setColor(ElementCifra.COLOR_GREEN);
            elementScore.setType(ElementScore.TYPE_VIEW);
            elementScoreArrayList.add(elementScore);
            elementScore.setParamCifreVisibili(2);
        }

    }

    public ArrayList<ElementScore> getElementScoreArrayList() {
        return elementScoreArrayList;
    }

    public void setElementScoreArrayList(ArrayList<ElementScore> elementScoreArrayList) {
        this.elementScoreArrayList = elementScoreArrayList;
    }
    public void reset (){
        for(ElementScore elementScore : elementScoreArrayList) {
            if (elementScore != null) {
                elementScore.setValue(0);
            }
        }
        updateUi(0);
    }
    /**
     * period is 1-based here and in add1 and sub1: period 1 updates cell 0, and period 0 throws.
     */
    public void set (int period, int value){
        if(elementScoreArrayList.get(period-1)!=null) {elementScoreArrayList.get(period -1).setValue(value);}
    }
    public void add1 (int period){

        if(elementScoreArrayList.get(period-1)!=null){elementScoreArrayList.get(period -1).add(1);}
    }
    public void sub1 (int period){
        if(elementScoreArrayList.get(period-1)!=null) {elementScoreArrayList.get(period -1).add(-1);}
    }
    public int get (int period){
        // Unlike set, get takes period as a 0-based index, and negative values are clamped to cell
        // 0.
        if(period<0){period=0;}
        return elementScoreArrayList.get(period).getValue();
    }
    /**
     * Turns on cells whose index is below columns. For example, columns 2 on four cells lights
     * cells 0 and 1 and switches 2 and 3 off, while columns 0, as reset uses, switches all cells
     * off.
     */
    public void updateUi(int columns){
        for(int i=0; i<elementScoreArrayList.size(); i++)
        {
            if(i+1<=columns)
            {elementScoreArrayList.get(i).setIsOn(true);}
            else
            {elementScoreArrayList.get(i).setIsOn(false);}
        }
    }
    public void setText(String newText){
        if(TextRow!=null)TextRow.setText(newText);
    }
}
