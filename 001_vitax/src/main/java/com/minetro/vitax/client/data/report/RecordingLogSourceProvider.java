/*
 * Supplies JasperReports with a bean data source of recording log rows: the constructor registers
 * RecordingLogReportData as the bean class, and create wraps each stored log with the shared
 * invoice record into a fresh list.
 */
package com.minetro.vitax.client.data.report;

import com.minetro.vitax.client.data.InvoiceRecord;
import com.minetro.vitax.client.data.RecordingLog;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRAbstractBeanDataSourceProvider;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RecordingLogSourceProvider extends JRAbstractBeanDataSourceProvider {

    private InvoiceRecord       invoiceRecord  = null;
    private List<RecordingLog> recordingLogs = null;

    public RecordingLogSourceProvider(final InvoiceRecord invoiceRecord, final List<RecordingLog> recordingLogs) {
        super(RecordingLogReportData.class);
        this.invoiceRecord = invoiceRecord;
        this.recordingLogs = recordingLogs;
    }

    @Override
    public JRDataSource create(final JasperReport report) throws JRException {
        // Sized to the log count; recordingLogs must not be null, and an empty list gives an empty
        // data source. Each call builds new rows in list order.
        final List<RecordingLogReportData> results = new ArrayList<RecordingLogReportData>(recordingLogs.size());

        for (final RecordingLog rec : recordingLogs) {
            results.add(new RecordingLogReportData(invoiceRecord, rec));
        }
        return new JRBeanCollectionDataSource(results);
    }

    @Override
    public void dispose(final JRDataSource dataSource) throws JRException {
        // nothing
    }
}
