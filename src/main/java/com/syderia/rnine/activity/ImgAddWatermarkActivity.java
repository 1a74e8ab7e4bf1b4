/*
 * Screen that overlays image and text stickers on a picture and saves the result to the gallery.
 * The picture path arrives as the imgPath extra set by addWaterMark. Once the views are laid out,
 * the sticker container is sized to the picture's aspect ratio inside root. Tapping a grid item
 * adds an image sticker. The add-text button opens AddTextActivity, whose result comes back
 * through onActivityResult as a text sticker. Saving calls getPermission; the permissionSuc
 * override then renders container and its children to a bitmap and writes it as a PNG.
 */
package com.syderia.rnine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.syderia.rnine.App;
import com.syderia.rnine.ad.AdActivity;
import com.syderia.rnine.adapter.StickerImgAdapter;
import com.syderia.rnine.decoration.GridSpaceItemDecoration;
import com.syderia.rnine.entity.StickerData;
import com.syderia.rnine.util.FileUtils;
import com.syderia.rnine.view.sticker.BitmapFactoryUtils;
import com.syderia.rnine.view.sticker.FontConfigInterface;
import com.syderia.rnine.view.sticker.ImageStickerConfig;
import com.syderia.rnine.view.sticker.StickerHolderView;
import com.syderia.rnine.view.sticker.TextStickerConfig;

import java.io.File;
import java.util.Arrays;

import video.watermarking.master.R;

public class ImgAddWatermarkActivity extends AdActivity {
    @BindView(com.syderia.rnine.R.id.container)
    FrameLayout container;
    @BindView(com.syderia.rnine.R.id.img)
    ImageView img;
    @BindView(com.syderia.rnine.R.id.list)
    RecyclerView list;
    @BindView(com.syderia.rnine.R.id.stickerView)
    StickerHolderView stickerView;
    @BindView(com.syderia.rnine.R.id.root)
    FrameLayout root;
    private StickerImgAdapter stickerImgAdapter;
    private Animation enterAnim, outAnim;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.bannerView)
    ViewGroup bannerView;
    @BindView(R.id.bannerView2)
    FrameLayout bannerView2;

    /**
     * Launcher. The path travels under the imgPath key that init reads back.
     */
    public static void addWaterMark(Context context, String path) {
        Intent intent = new Intent(context, ImgAddWatermarkActivity.class);
        intent.putExtra("imgPath", path);
        context.startActivity(intent);
    }

    private String imgPath;

    @Override
    protected void init() {
        // A missing or empty path closes the screen before any view is set up.
        imgPath = getIntent().getStringExtra("imgPath");
        if (TextUtils.isEmpty(imgPath)) {
            finish();
            return;
        }
        topBar.setTitle("图片添加水印");
        topBar.addLeftImageButton(com.syderia.rnine.R.mipmap.topbar_backicon, com.syderia.rnine.R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.addRightTextButton("保存", com.syderia.rnine.R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission();
            }
        });

        showSecondPageAd_TwoBanner(bannerView, bannerView2);
        findViewById(com.syderia.rnine.R.id.add_text).setOnClickListener(v -> AddTextActivity.addText(this));

        // Grid of the StickerData.sticks items, four columns with 10dp gaps both ways. A tap wraps
        // the tapped item in an ImageStickerConfig and adds it to stickerView.
        stickerImgAdapter = new StickerImgAdapter(Arrays.asList(StickerData.sticks));
        list.setLayoutManager(new GridLayoutManager(activity, 4));
        list.addItemDecoration(new GridSpaceItemDecoration(4,
                QMUIDisplayHelper.dp2px(activity, 10),
                QMUIDisplayHelper.dp2px(activity, 10)));
        list.setAdapter(stickerImgAdapter);
        stickerImgAdapter.setOnItemClickListener((adapter, view, position) -> {
            ImageStickerConfig config = new ImageStickerConfig(stickerImgAdapter.getItem(position));
            stickerView.addStickerView(config);
        });

        // All three selection callbacks are empty, so selecting a sticker changes nothing else on
        // screen.
        stickerView.setTextStickerSelectionCallback(new StickerHolderView.OnStickerSelectionCallback() {
            @Override
            public void onTextStickerSelected(TextStickerConfig config, boolean isCanClose) {
            }

            @Override
            public void onImageStickerSelected(ImageStickerConfig config, boolean isCanClose) {
            }

            @Override
            public void onNoneStickerSelected() {
            }
        });

        // Fit the sticker container to the image's aspect ratio inside root
        topBar.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                img.setImageBitmap(bitmap);
                float[] wh = BitmapFactoryUtils.decodeSize(imgPath);
                float w = wh[0];
                float h = wh[1];
                // Root's size is read inside the posted runnable rather than directly in init,
                // because before layout getWidth and getHeight can still return 0.
                int parentW = root.getWidth();
                int parentH = root.getHeight();
                float z = 1f;
                int fw, fh;
                // Landscape images start at full width; all others, squares included, start at
                // full height. z then shrinks both sides until the first side fits.
                if (w > h) {
                    fw = parentW;
                    fh = (int) (fw * h / w);
                    // Each pass lowers z by 0.02 and scales the starting fh by it, truncating to
                    // int. The other side is scaled by the same final z, so the aspect stays.
                    // Example: parent 500x300, image 1000x800 gives fh=400; the loop stops at
                    // z=0.74 (fh=296), so fw=370.
                    while (fh > parentH) {
                        z -= 0.02;
                        fh = (int) (fw * h / w * z);
                    }
                    fw = (int) (fw * z);
                } else {
                    fh = parentH;
                    fw = (int) (w / h * fh);
                    // Example: parent 300x400 and image 800x1000 give fw=320. After three passes z
                    // is about 0.94, so fw becomes 300 and fh about 376.
                    while (fw > parentW) {
                        z -= 0.02;
                        fw = (int) (w / h * fh * z);
                    }
                    fh = (int) (fh * z);
                }
                // container is the view that permissionSuc captures, so the size set here fixes
                // the size of the saved image.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fw, fh);
                params.gravity = Gravity.CENTER;
                container.setLayoutParams(params);
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return com.syderia.rnine.R.layout.activity_img_addwatermark;
    }

    @Override
    protected void permissionSuc() {
        super.permissionSuc();
        // Selectable mode is turned off only for the capture and switched back on in both
        // branches.
        stickerView.enableSelectableMode(false);
        Bitmap bitmap = createBitmapFromView(container);
        if (bitmap == null) {
            stickerView.enableSelectableMode(true);
            showErrorTip(topBar, "保存失败");

        } else {
            stickerView.enableSelectableMode(true);
            // The name is the current time in milliseconds plus .png, appended to App.getTempDir()
            // with no separator added. After writing, refreshBitmap2System registers the file so
            // it shows in the gallery.
            String name = System.currentTimeMillis() + ".png";
            String filePath = App.getTempDir() + name;
            FileUtils.saveBitmap(filePath, bitmap);
            FileUtils.refreshBitmap2System(this, new File(filePath), name);
            showSuccessTip(topBar, "保存到相册成功");
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled. Color defaults to white when absent.
        // fontType is used as an asset path, and the typeface is loaded from assets on each
        // getTypeface call. The new sticker is left-aligned.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String text = data.getStringExtra("text");
            String fontType = data.getStringExtra("fontType");
            int color = data.getIntExtra("color", Color.WHITE);
            TextStickerConfig textStickerConfig = new TextStickerConfig(text, Paint.Align.LEFT, new FontConfigInterface() {
                @Override
                public Typeface getTypeface() {
                    return Typeface.createFromAsset(App.getContext().getAssets(), fontType);
                }
            }, color, 0);
            stickerView.addStickerView(textStickerConfig);
        }

    }

    /**
     * The animation is loaded on first use and then reused. hideView only plays it and leaves
     * visibility unchanged, while showView makes the view visible before starting its enter
     * animation.
     */
    public void hideView(final View view) {
        if (outAnim == null) {
            outAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.syderia.rnine.R.anim.maker_view_out);
            outAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        view.startAnimation(outAnim);
    }

    public void showView(final View view) {
        if (enterAnim == null) {
            enterAnim = AnimationUtils.loadAnimation(getApplicationContext(), com.syderia.rnine.R.anim.maker_view_in);
            enterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        view.setVisibility(View.VISIBLE);
        view.startAnimation(enterAnim);
    }

    /**
     * An ImageView holding a BitmapDrawable returns that bitmap itself, not a copy. Any other view
     * is drawn onto a new ARGB_8888 bitmap of its current size over a white background, so
     * transparent areas come out white. Bitmap.createBitmap throws for a zero width or height, so
     * the view must already be laid out.
     */
    public Bitmap createBitmapFromView(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        view.clearFocus();

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            // Detaches the bitmap from the canvas once drawing is finished.
            canvas.setBitmap(null);
        }
        return bitmap;
    }

    /**
     * Returns false here, so every back press in onKeyDown reaches the default handling.
     */
    public boolean needHidePop() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (needHidePop()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind(this) creates ImgAddWatermarkActivity_ViewBinding, which looks the
        // fields up in the window's decor view.
        ButterKnife.bind(this);
    }
}
