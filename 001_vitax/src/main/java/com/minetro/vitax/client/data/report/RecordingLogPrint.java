/*
 * Prints a list of recording logs for one invoice record through a JasperReports template.
 * printList hands a callable to a ProgressDialog; the callable reports an optional progress
 * message, builds the data source from the invoice record and logs, and prepares the report, and
 * the resulting print is then passed to printStart. Any exception along the way is logged and
 * shown to the user in an error dialog instead of propagating.
 */
package com.minetro.vitax.client.data.report;

import com.minetro.vitax.client.data.InvoiceRecord;
import com.minetro.vitax.client.data.RecordingLog;
import com.minetro.vitax.client.ui.VxJasperReports;
import com.minetro.vitax.event.ProgressEvent;
import com.minetro.vitax.event.ProgressListener;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.gui.ProgressDialog;
import com.minetro.vitax.util.AbstractLongCallable;
import com.minetro.vitax.util.StringTools;

import java.awt.Component;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordingLogPrint extends VxJasperReports {
    private static final Logger log = LoggerFactory.getLogger(RecordingLogPrint.class);

    public void printList(final Component parent, final String documentTemplate, final InvoiceRecord invoiceRecord,
            final List<RecordingLog> recordingLogs) {
        try {
            final ProgressDialog progress = new ProgressDialog(parent);

            final JasperPrint jasperPrint = progress.run(new AbstractLongCallable<JasperPrint>() {

                @Override
                protected JasperPrint call(final ProgressListener l) throws Exception {
                    final String progressMessage = RecordingLogPrint.this.getResMap().getString("PrintProgress.Text");
                    // The progress event is only sent when the resource text is non-empty and a
                    // listener was supplied, so a missing text just skips the message.
                    if (!StringTools.isEmpty(progressMessage)) {
                        final ProgressEvent evt = new ProgressEvent(this);
                        evt.setMessage(progressMessage);
                        if (l != null) {
                            l.progressChanged(evt);
                        }
                    }
                    final RecordingLogSourceProvider dataSourceProvider = new RecordingLogSourceProvider(
                            invoiceRecord, recordingLogs);
                    return RecordingLogPrint.this.prepareReport(parent, documentTemplate, dataSourceProvider);
                }

                // Description text for this task, read from the same resource map as the progress
                // and error texts.
                public String getDescription() {
                    return RecordingLogPrint.this.getResMap().getString("PrintStart.Text");
                };
            });

            // Reached only when the callable returned without throwing.
            printStart(jasperPrint);
        } catch (final Exception exn) {
            log.error(getResMap().getString("PrintError.Text"), exn);
            OptionPane.error(parent, getResMap().getString("PrintError.Text"), exn);
        }
    }
}
