/*
 * A ListResourceBundle whose entries are the print dialog labels built by PrintDialogContent from
 * this class's application ResourceMap; the map is fetched once in the constructor, and the table
 * is rebuilt on each getContents call.
 */
package com.minetro.vitax.client;

import java.util.ListResourceBundle;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * contains contents (UI) for printdialogs --> PrintDialogContent
 */

public class PrintDialogUI_cs extends ListResourceBundle{

    private PrintDialogContent printDialogContent =null;

    public PrintDialogUI_cs(){
        ResourceMap resMap = Application.getInstance().getContext().getResourceMap(this.getClass());
        printDialogContent = new PrintDialogContent(resMap);
    }

    @Override
    protected Object[][] getContents() {
        return printDialogContent.getPrintDialogContents();
    }
}
