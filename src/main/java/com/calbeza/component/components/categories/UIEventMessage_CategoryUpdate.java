/*
 * UI event for the category page, which its data constructor always tags CATEGORY_PAGE_UPDATE.
 * getCategoryUpdateCommand returns the stored CategoryUpdate through the base class's
 * getDataObject.
 */
package com.calbeza.component.components.categories;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_CategoryUpdate<T> extends UIEventMessage<CategoryUpdate<?>> {

	public static final int $stable = 0;

	public UIEventMessage_CategoryUpdate() {
	}

	public UIEventMessage_CategoryUpdate(CategoryUpdate<?> categoryUpdate) {
		super(UIEventMessageType.CATEGORY_PAGE_UPDATE, categoryUpdate);
	}

	public final CategoryUpdate<?> getCategoryUpdateCommand() {
		return getDataObject();
	}
}
