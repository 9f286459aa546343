/*
 * Groups the rows of a scoreboard table. Every child of the given LinearLayout becomes an
 * ElementTableRow, and row-indexed calls are forwarded to that row. show(int) lights the same
 * number of period columns in each row, while show() and hide() toggle the whole table.
 */
package it.belnodex.models;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ElementTable {
    private ArrayList<ElementTableRow> elementTableRowArrayList = new ArrayList<ElementTableRow>();
    private LinearLayout lay;
    public ElementTable (LinearLayout lay){

        this.lay=lay;
        // Every child must be a LinearLayout or the cast throws; rows keep layout order, so row 0
        // is the first child.
        for(int i=0; i<lay.getChildCount(); i++) {
            this.elementTableRowArrayList.add(new ElementTableRow((LinearLayout) lay.getChildAt(i)));
        }

    }

    public ArrayList<ElementTableRow> getElementTableRowArrayList() {
        return elementTableRowArrayList;
    }

    public void setElementTableRowArrayList(ArrayList<ElementTableRow> elementTableRowArrayList) {
        this.elementTableRowArrayList = elementTableRowArrayList;
    }
    public void reset(){
        for(ElementTableRow elementTableRow : elementTableRowArrayList) {
            if (elementTableRow != null) {
                elementTableRow.reset();
            }
        }
    }
    /**
     * row is a 0-based index, and an out-of-range row throws. period is passed on unchanged: it is
     * 1-based in set, add1 and sub1 but a 0-based index in get.
     */
    public void set(int row, int period, int value){
        this.elementTableRowArrayList.get(row).set(period, value);
    }
    public void add1(int row, int period){
        this.elementTableRowArrayList.get(row).add1(period);
    }
    public void sub1(int row, int period){
        this.elementTableRowArrayList.get(row).sub1(period);
    }
    public int get(int row, int period){
        return this.elementTableRowArrayList.get(row).get(period);
    }
    public void show(int period){
        for(ElementTableRow elementTableRow : elementTableRowArrayList) {
            elementTableRow.updateUi(period);
        }
    }
    public void show(){
        this.lay.setVisibility(View.VISIBLE);
    }
    public void hide(){
        // GONE also frees the table's layout space, unlike the INVISIBLE used by ElementScore.
        this.lay.setVisibility(View.GONE);
    }
    public void setText(int row, String newText){
        this.elementTableRowArrayList.get(row).setText(newText);
    }
}
