package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.IPictureContent;

/**
 * Picture of a participant; the data is BASE64 text as bytes.
 */
@Deprecated
public class PictureContentDto extends Dto implements IPictureContent {

    private static final long serialVersionUID = 1L;

    private byte[] data;

    @Override
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getData() {
        return data;
    }
}
