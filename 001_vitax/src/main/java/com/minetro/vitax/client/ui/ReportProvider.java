/*
 * Supplies JasperReports with a bean data source holding exactly one record, the ReportData given
 * at construction.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.data.report.ReportData;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRAbstractBeanDataSourceProvider;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ReportProvider extends JRAbstractBeanDataSourceProvider {

	private ReportData reportData;

	/**
	 * The superclass uses beanClass to describe the fields the report can use.
	 */
	public ReportProvider(Class beanClass, ReportData reportData) {
		super(beanClass);
		this.reportData = reportData;
	}

	@Override
	public JRDataSource create(JasperReport report) throws JRException {
		List<ReportData> collection = new ArrayList<ReportData>();
		collection.add(this.reportData);
		return new JRBeanCollectionDataSource(collection);
	}

	public void dispose(JRDataSource dataSource) {

	}
}
