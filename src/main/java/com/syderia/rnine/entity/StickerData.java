package com.syderia.rnine.entity;

import com.syderia.rnine.R;

public class StickerData {

    public static final Integer[] sticks = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3,
            R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6};
}
