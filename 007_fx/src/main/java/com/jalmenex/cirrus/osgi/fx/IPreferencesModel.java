/*
 * Top-level preferences model that joins the card, proxy and key-mapping sub-models. It also holds
 * a status message, the list of tree item names and the currently selected tree item.
 */
package com.jalmenex.cirrus.osgi.fx;

import java.util.List;

import javafx.beans.property.StringProperty;

public interface IPreferencesModel {

	ICardPreferencesModel getCardModel();

	void setCardModel(ICardPreferencesModel cardModel);

	IProxyPreferencesModel getProxyModel();

	void setProxyModel(IProxyPreferencesModel proxyModel);

	StringProperty getStatusMessage();

	void setStatusMessage(StringProperty statusMessage);

	IKeysMappingModel getKeyModel();

	void setKeyModel(IKeysMappingModel keyModel);

	List<String> getTreeItems();

	void setTreeItems(List<String> treeItems);

	StringProperty getSelectedTreeItem();

	void setSelectedTreeItem(StringProperty selectedTreeItem);
}
