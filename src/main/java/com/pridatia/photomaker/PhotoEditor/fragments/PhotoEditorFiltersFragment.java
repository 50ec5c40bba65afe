package com.pridatia.photomaker.PhotoEditor.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.pridatia.photomaker.BlendFilters.BlendScreenEffectService;
import com.pridatia.photomaker.BlendFilters.BlendScreenFilterEffect;
import com.pridatia.photomaker.DSLR.activities.HandBlurFilterActivity;
import com.pridatia.photomaker.GPUImageFilterTools;
import com.pridatia.photomaker.InstaSquare.adapter.SquareTextFontsAdapter;
import com.pridatia.photomaker.InstaSquare.fragments.SquareMainFragment;
import com.pridatia.photomaker.PhotoEditor.activities.PhotoEditorActivity;
import com.pridatia.photomaker.PhotoEditor.adapter.ABCsAdapter;
import com.pridatia.photomaker.PhotoEditor.adapter.PhotoEditorBlendAdapter;
import com.pridatia.photomaker.PhotoEditor.adapter.StickerAdapter;
import com.pridatia.photomaker.R;
import com.pridatia.photomaker.Utils.AppPrefs;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.adapter.DatabaseAdapter;
import com.pridatia.photomaker.bean.ABCBeans;
import com.pridatia.photomaker.bean.StickerBeans;
import com.pridatia.photomaker.multiTouchLib.MultiTouchListener;
import com.pridatia.photomaker.stickerView.StickerView;
import com.pridatia.photomaker.textviewBubble.BubbleInputDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The photo editor's filters screen; DSLRFiltersFragment and SquareFiltersFragment extend it and
 * change only the picture, the blend strip, the download panel and the Counter numbers. The
 * picture frame shows the picture through a tone curve, a blur and a screen blend, with stickers
 * and a movable text over it. The panels are static so that the host's back code can close them:
 * Counter names the open one (0 is the main menu) and each panel, when it opens, hides the view
 * that back shows again.
 */
public class PhotoEditorFiltersFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, BubbleInputDialog.CompleteCallBack {
    public static int Counter = 0;
    public static ImageView imgButtonImage, imgTextClose;
    public static View MainMenu, LL_MainMenu, curveList, blend_List, fragment_Blur, fragment_padding, LL_TextMainLayout,
            Fonts_recycler_view, Sticker_Category_recycler_view, Sticker_recycler_view, DownloadFragment, MainContainer,
            ABCsCategory, ABCs;
    public static StickerAdapter stickerAdapter;
    public static RecyclerView.Adapter abCsCategoryAdapter;
    private static StickerView mStickerView;

    /**
     * The tone curves curveList offers, in the order curveValue numbers them.
     */
    static final String[] CURVES = {"Normal", "Bright", "Dark", "Contrast", "Fade"};

    /**
     * Counter values of the blur and blend panels; the square editor's back code numbers them the
     * other way round.
     */
    protected int blurCounter = 2, blendCounter = 3;
    int curve, blurRadius;
    /**
     * Screened over the picture; null means no blend.
     */
    Bitmap blend;
    GPUImageView gpuImageView;
    View pictureFrame, FrameLayoutText;
    TextView textView;
    SeekBar seekBar;
    BubbleInputDialog mBubbleInputDialog;
    DatabaseAdapter databaseAdapter;

    /**
     * Hides out and slides in up in its place.
     */
    public static void flyOut(View out, View in) {
        out.setVisibility(View.GONE);
        in.setVisibility(View.VISIBLE);
        in.startAnimation(AnimationUtils.loadAnimation(in.getContext(), R.anim.holder_bottom_fast));
    }

    /**
     * Called by the sticker and letter adapters; works once onCreateView has run.
     */
    public static void AddSticker(Bitmap bitmap) {
        mStickerView.addSticker(bitmap);
    }

    /**
     * The picture this screen edits.
     */
    protected Bitmap picture() {
        return CommonUtilities.bitmap;
    }

    /**
     * The blend the picture starts with (null for none).
     */
    protected Bitmap startBlend() {
        return PhotoEditorActivity.bmpBlend;
    }

    /**
     * The blend strip; its position n is BlendScreenEffectService's getLocalFilters() entry n.
     */
    protected BaseAdapter blendAdapter() {
        return new PhotoEditorBlendAdapter(getActivity());
    }

    /**
     * The fragment DownloadFragment holds, and how a pack is shown in it.
     */
    protected Fragment downloadFragment() {
        return new StickersDownloadFragment();
    }

    protected void bindDownload(String category) {
        StickersDownloadFragment.BindStickerDataByCategory(category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_editor_filters, container, false);
        Counter = 0;
        blend = startBlend();
        databaseAdapter = new DatabaseAdapter(getActivity());

        MainContainer = view.findViewById(R.id.LL_MainContainer);
        DownloadFragment = view.findViewById(R.id.DownloadFragment);
        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        imgTextClose = (ImageView) view.findViewById(R.id.imgTextClose);
        pictureFrame = view.findViewById(R.id.FL_Picture);
        gpuImageView = (GPUImageView) view.findViewById(R.id.MainGPUImageView);
        mStickerView = (StickerView) view.findViewById(R.id.sticker_view);
        FrameLayoutText = view.findViewById(R.id.FrameLayoutText);
        FrameLayoutText.setOnTouchListener(new MultiTouchListener());
        textView = (TextView) view.findViewById(R.id.textbubble);
        MainMenu = view.findViewById(R.id.MainMenu);
        LL_MainMenu = view.findViewById(R.id.LL_MainMenu);
        curveList = view.findViewById(R.id.curveList);
        blend_List = view.findViewById(R.id.blend_List);
        fragment_padding = view.findViewById(R.id.fragment_padding);
        fragment_Blur = view.findViewById(R.id.fragment_Blur);
        LL_TextMainLayout = view.findViewById(R.id.LL_TextMainLayout);
        Fonts_recycler_view = view.findViewById(R.id.Fonts_recycler_view);
        Sticker_Category_recycler_view = view.findViewById(R.id.Sticker_Category_recycler_view);
        Sticker_recycler_view = view.findViewById(R.id.Sticker_recycler_view);
        ABCsCategory = view.findViewById(R.id.ABCsCategory);
        ABCs = view.findViewById(R.id.ABCs);

        for (int id : new int[]{R.id.imgButtonImage, R.id.imgTextClose, R.id.LL_Curves, R.id.LL_Blur, R.id.LL_Blend,
                R.id.LL_Text, R.id.LL_Sticker, R.id.LL_ABCs, R.id.LL_AddText, R.id.LL_FontStyle, R.id.LL_TextColor,
                R.id.LL_TextOpacity}) {
            view.findViewById(id).setOnClickListener(this);
        }
        seekBar = (SeekBar) fragment_Blur;
        seekBar.setOnSeekBarChangeListener(this);
        mBubbleInputDialog = new BubbleInputDialog(getActivity());
        mBubbleInputDialog.setCompleteCallBack(this);

        ((GridView) curveList).setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.xpro_font_adapter, R.id.txtfonts, CURVES));
        ((GridView) curveList).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                curve = position;
                render();
            }
        });
        ((GridView) blend_List).setAdapter(blendAdapter());
        ((GridView) blend_List).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                BlendScreenFilterEffect effect = BlendScreenEffectService.getInst().getLocalFilters().get(position);
                // NORMAL removes the blend; every other entry screens its picture over the photo.
                blend = effect.getType() == GPUImageFilterTools.FilterType.NORMAL ? null
                        : BitmapFactory.decodeResource(getResources(), effect.getFilterfileRaw());
                applyBlend();
            }
        });
        ((RecyclerView) Fonts_recycler_view).setAdapter(new SquareTextFontsAdapter(
                new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.fonts_array))), getActivity()));
        stickerAdapter = new StickerAdapter(new ArrayList<StickerBeans>(), getActivity());
        ((RecyclerView) Sticker_recycler_view).setAdapter(stickerAdapter);
        getChildFragmentManager().beginTransaction().replace(R.id.DownloadFragment, downloadFragment()).commit();

        applyBlend();
        render();
        return view;
    }

    /**
     * Value v (0 to 255) through tone curve c of CURVES.
     */
    static int curveValue(int c, int v) {
        switch (c) {
            case 1:
                return (int) Math.round(255 * Math.sqrt(v / 255.0));
            case 2:
                return v * v / 255;
            case 3:
                return Math.max(0, Math.min(255, (v - 128) * 3 / 2 + 128));
            case 4:
                return 40 + v * 175 / 255;
            default:
                return v;
        }
    }

    /**
     * Shows the picture through the tone curve (a lookup applied to each colour channel) and the
     * blur; the blend filter stays over it.
     */
    void render() {
        Bitmap bitmap = picture().copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] lookup = new int[256];
        for (int v = 0; v < 256; v++) {
            lookup[v] = curveValue(curve, v);
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xff000000) | lookup[(c >> 16) & 0xff] << 16 | lookup[(c >> 8) & 0xff] << 8 | lookup[c & 0xff];
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (blurRadius > 0) {
            bitmap = CommonUtilities.fastblur(bitmap, 1, blurRadius);
        }
        gpuImageView.setImage(bitmap);
    }

    void applyBlend() {
        GPUImageFilter filter = new GPUImageFilter();
        if (blend != null) {
            GPUImageScreenBlendFilter screenBlendFilter = new GPUImageScreenBlendFilter();
            screenBlendFilter.setBitmap(blend);
            filter = screenBlendFilter;
        }
        gpuImageView.setFilter(filter);
    }

    /**
     * Opens panel in in place of out and records it in Counter for the host's back code.
     */
    void open(int counter, View out, View in) {
        Counter = counter;
        imgButtonImage.setImageResource(R.drawable.ic_checked_mark);
        flyOut(out, in);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgButtonImage:
                // With a panel open this applies it, stepping out as back does; on the main menu
                // it saves the part of the picture frame where the picture is shown, stickers and
                // text included.
                if (Counter != 0) {
                    getActivity().onBackPressed();
                } else {
                    RectF shown = new RectF(gpuImageView.getDrawable().getBounds());
                    gpuImageView.getImageMatrix().mapRect(shown);
                    Bitmap bitmap = Bitmap.createBitmap(Math.round(shown.width()), Math.round(shown.height()), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.translate(-shown.left, -shown.top);
                    pictureFrame.draw(canvas);
                    HandBlurFilterActivity.mergeAndSave(getActivity(), bitmap);
                }
                break;
            case R.id.LL_Curves:
                open(1, MainMenu, curveList);
                break;
            case R.id.LL_Blur:
                fragment_padding.setVisibility(View.VISIBLE);
                open(blurCounter, LL_MainMenu, fragment_Blur);
                seekBar.setProgress(blurRadius);
                break;
            case R.id.LL_Blend:
                open(blendCounter, MainMenu, blend_List);
                break;
            case R.id.LL_Text:
                imgTextClose.setVisibility(View.VISIBLE);
                open(4, LL_MainMenu, LL_TextMainLayout);
                break;
            case R.id.LL_AddText:
                mBubbleInputDialog.setBubbleTextView(textView);
                mBubbleInputDialog.show();
                break;
            case R.id.LL_FontStyle:
                // SquareTextFontsAdapter styles SquareMainFragment.textView: here, this screen's.
                SquareMainFragment.textView = textView;
                open(5, LL_TextMainLayout, Fonts_recycler_view);
                break;
            case R.id.LL_TextColor:
                viewTextColorPicker();
                break;
            case R.id.LL_TextOpacity:
                fragment_padding.setVisibility(View.VISIBLE);
                open(6, LL_TextMainLayout, fragment_Blur);
                seekBar.setProgress(Math.round(textView.getAlpha() * 100));
                break;
            case R.id.imgTextClose:
                FrameLayoutText.setVisibility(View.GONE);
                break;
            case R.id.LL_Sticker:
                ((RecyclerView) Sticker_Category_recycler_view).setAdapter(new CategoryAdapter(true));
                open(7, LL_MainMenu, Sticker_Category_recycler_view);
                break;
            case R.id.LL_ABCs:
                abCsCategoryAdapter = new CategoryAdapter(false);
                ((RecyclerView) ABCsCategory).setAdapter(abCsCategoryAdapter);
                open(10, LL_MainMenu, ABCsCategory);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar fades the text while the opacity panel (6) is open, and blurs otherwise.
        if (Counter == 6) {
            textView.setAlpha(progress / 100f);
        } else {
            blurRadius = progress;
            render();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The text typed in the BubbleInputDialog; it shows the text frame again if it was closed.
     */
    @Override
    public void onComplete(View bubbleTextView, String text) {
        ((TextView) bubbleTextView).setText(text);
        FrameLayoutText.setVisibility(View.VISIBLE);
    }

    private void viewTextColorPicker() {
        ColorPickerDialogBuilder
                .with(getActivity())
                .setTitle("Text Color")
                .initialColor(textView.getCurrentTextColor())
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        textView.setTextColor(selectedColor);
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        textView.setTextColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", null)
                .build()
                .show();
    }

    /**
     * Lists a downloaded pack's images (as SquareMainFragment.StickerData does); a pack not yet
     * downloaded is offered in the download panel instead.
     */
    void openPack(String category) {
        String folder = category.trim().replaceAll(" ", "%20");
        if (CommonUtilities.isStickersFileFound(folder, "favicon.png")) {
            File[] files = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Stickers/" + folder).listFiles();
            stickerAdapter.dataSet.clear();
            for (File file : files) {
                if (!file.getName().contains("favicon") && !file.getName().contains("promo")) {
                    stickerAdapter.dataSet.add(new StickerBeans(category, file.getName()));
                }
            }
            stickerAdapter.notifyDataSetChanged();
            open(8, Sticker_Category_recycler_view, Sticker_recycler_view);
        } else {
            bindDownload(category);
            open(9, MainContainer, DownloadFragment);
        }
    }

    /**
     * The strip of sticker packs (each with its favicon) or of letter categories (each with one of
     * its letters). A picture comes from external storage once downloaded, else from the server.
     * A tap opens the pack or the category.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
        /**
         * Category name and picture file of each row.
         */
        ArrayList<String[]> dataSet = new ArrayList<>();
        boolean stickers;
        AppPrefs appPrefs = new AppPrefs(getActivity());

        CategoryAdapter(boolean stickers) {
            this.stickers = stickers;
            if (stickers) {
                for (StickerBeans bean : databaseAdapter.getAllStrickers()) {
                    dataSet.add(new String[]{bean.getSticker(), "favicon.png"});
                }
            } else {
                for (ABCBeans bean : databaseAdapter.getAllABCsByCategory()) {
                    dataSet.add(new String[]{bean.getCategoryName(), bean.getABCs()});
                }
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int listPosition) {
            final String category = dataSet.get(listPosition)[0];
            String picture = dataSet.get(listPosition)[1];
            // A pack's folder has the name with its spaces as %20; a letter folder the name itself.
            String folder = stickers ? CommonUtilities.Stickers + category.trim().replaceAll(" ", "%20") : CommonUtilities.ABC + category;
            boolean downloaded = CommonUtilities.isFileFound(folder, picture);
            holder.download_icon.setVisibility(downloaded ? View.GONE : View.VISIBLE);
            if (downloaded) {
                holder.imageViewIcon.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                        + CommonUtilities.SDCardPath + folder + "/" + picture)));
            } else {
                Picasso.with(getActivity()).load(appPrefs.getALLDataURL() + folder.replaceAll(" ", "%20") + "/" + picture)
                        .into(holder.imageViewIcon);
            }
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (stickers) {
                        openPack(category);
                    } else {
                        ((RecyclerView) ABCs).setAdapter(new ABCsAdapter(new ArrayList<ABCBeans>(databaseAdapter.getAllABCs(category)), getActivity()));
                        open(11, ABCsCategory, ABCs);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon, download_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            }
        }
    }
}
