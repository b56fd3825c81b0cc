/*
 * Collects print entries in an array that addItem grows by one slot per call.
 */
package com.talvoria.justbilling.businessobjects;

public class NorroRaPrintObject {
    private NorroRaPrintObjectBase[] spos;

    public NorroRaPrintObject()
    {

    }

    public NorroRaPrintObject(int count)
    {
        spos = new NorroRaPrintObjectBase[count];
    }

    public NorroRaPrintObject(NorroRaPrintObjectBase[] spos)
    {
        this.spos = spos;
    }

    /**
     * Copies the array into one a slot longer, so n additions copy O(n²) elements. The count
     * constructor leaves nulls in the array, so new NorroRaPrintObject(2) followed by addItem puts
     * the item at index 2.
     */
    public void addItem(NorroRaPrintObjectBase spo)
    {
        if (spos == null)
        {
            spos = new NorroRaPrintObjectBase[1];
            spos[0] = spo;
        }
        else
        {
            NorroRaPrintObjectBase[] newspos = new NorroRaPrintObjectBase[spos.length + 1];
            System.arraycopy(spos, 0, newspos, 0, spos.length);
            newspos[newspos.length - 1] = spo;
            spos = newspos;
        }
    }
}
