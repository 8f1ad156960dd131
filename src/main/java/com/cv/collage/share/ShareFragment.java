package com.cv.collage.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.cv.collage.R;
import com.cv.collage.collages.activity.CollageActivity;
import com.cv.collage.model.ImageItem;
import com.cv.collage.storage.ImageDbHelper;
import com.cv.collage.utils.AssetUtils;
import com.cv.collage.utils.HRecycler;
import com.cv.collage.utils.IconStyles;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.c.h;

import java.io.File;
import java.util.ArrayList;

public class ShareFragment extends Fragment implements ActionModeCallback {

    public ImageView imageView;

    public TextView pathView;
    public HRecycler shareList;
    public TextView resolutionView;
    public long imageId;
    private ShareListener listener;
    public CollageActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.save_fragment, container, false);
    }

    @Override
    public void y() {
        super.y();
        // Closing and then nulling the shared field means no later reader reaches a closed helper
        // through it. Any failure while closing is ignored.
        try{
            if(ImageDbHelper.instance!=null){
                ImageDbHelper.instance.close();
                ImageDbHelper.instance = null;
            }
        }catch (Exception ex){
        }

    }


    @Override public void onCreateMode(ShareListener shareListener) {
        this.listener = shareListener;
    }

    /**
     * Clears cached assets and finishes the host. The exit helper runs only when a billing helper
     * exists. This always returns true.
     */
    @Override
    public boolean onPrepareMode(ShareListener shareListener) {
        AssetUtils.clearCache();
        m().finish();
        if(activity!=null && activity.billingHelper!=null){
            activity.exitHelper.onExit();
        }
        return true;
    }

    /**
     * No menu items are handled here.
     */
    @Override public boolean onItemSelected(MenuItem item,ShareListener shareListener) {
        return false;
    }

    @Override public boolean onDestroyMode(ShareListener shareListener) {
        return false;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        imageId = i().getLong("IMAGE_ID");
        imageView = v().findViewById(R.id.image_view);
        pathView = v().findViewById(R.id.path);
        shareList = v().findViewById(R.id.share_list);
        resolutionView = v().findViewById(R.id.resolution);
        // The row for imageId must exist. Its path feeds the preview, the path label, the
        // resolution, opening the image and every share action.
        ImageItem imageItem = ImageDbHelper.getInstance(k()).getImage(imageId);
        loadImage(imageItem.getPath());
        pathView.setText(imageItem.getPath());
        ItemAdapter<ShareItem> itemAdapter = new ItemAdapter<>();
        final FastAdapter<ShareItem> fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.d(true);
        // Each item's id must match a case in shareTo, or tapping that item does nothing.
        itemAdapter.b(createShareItems());
        shareList.setAdapter(fastAdapter);
        fastAdapter.a(new h<ShareItem>() {
            @Override
            public boolean a(View v, IAdapter<ShareItem> adapter, ShareItem item, int position) {
                shareTo(item, imageItem.getPath());
                return true;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssetUtils.openImage(imageItem.getPath(), k());
            }
        });
        showResolution(resolutionView, imageItem.getPath());
        // The host must be a CollageActivity, or this cast throws.
        activity = (CollageActivity) m();
        if(activity!=null && activity.billingHelper!=null){
            NativeAd nativeAd = activity.billingHelper.getNativeAd();
            // The ad is rendered only once it has loaded; otherwise the container stays empty.
            if(nativeAd!=null && nativeAd.isAdLoaded()){
                View adView = NativeAdView.render(k(), nativeAd, NativeAdView.Type.HEIGHT_300);
                LinearLayout adContainer = v().findViewById(R.id.native_ad_container);
                adContainer.addView(adView);
            }

        }


    }

    public void loadImage(String path){

        Glide.with(k()).load(path)
                .apply(RequestOptions.c())
                .into(imageView);

    }


    /**
     * The list order is the display order. The ids map to targets in shareTo: 701 Instagram, 702
     * Facebook, 703 Google+, 706 WhatsApp, and 705 a general chooser.
     */
    public ArrayList<ShareItem> createShareItems() {
        ArrayList items = new ArrayList<>();
        items.add(new ShareItem(701,
                a(R.string.instagram),
                IconStyles.iconWithColor(CommunityMaterial.a_2.cmd_instagram, R.color.instagram)
                ).d(false));
        items.add(new ShareItem(702,
                a(R.string.facebook),
                IconStyles.iconWithColor(CommunityMaterial.a_2.cmd_facebook, R.color.facebook)
                ).d(false));
        items.add(new ShareItem(703,
                a(R.string.google),
                IconStyles.iconWithColor(CommunityMaterial.a_2.cmd_google_plus, R.color.google)
                ).d(false));
        items.add(new ShareItem(706,
                a(R.string.whats_app),
                IconStyles.iconWithColor(CommunityMaterial.a_2.cmd_whatsapp, R.color.green_800)
                ).d(false));
        items.add(new ShareItem(705,
                a(R.string.more),
                IconStyles.spacedIcon(CommunityMaterial.a_2.cmd_dots_vertical_circle, R.color.gray_color)
                ).d(false));
        return items;

    }

    /**
     * An id with no case is ignored.
     */
    public void shareTo(ShareItem item, String path){
        switch (item.id){
            case 705:
                ShareFragment.shareWithChooser(path, m());
                break;
            case 701:
                shareToApp(m() , path, "com.instagram.android");
                break;
            case 702:
                shareToApp(m() , path, "com.facebook.katana");
                break;
            case 704:
                shareToApp(m() , path, "com.twitter.android");
                break;
            case 706:
                shareToApp(m() , path, "com.whatsapp");
                break;
            case 703:
                shareToApp(m() , path, "com.google.android.apps.plus");
                break;
        }

    }



    public void showResolution(TextView view, String path){
        try{
            // Reads only the image bounds, without decoding the pixels
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the width and height are read, so even a large image costs no pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // For example, "1080 X 1920". If the file cannot be decoded, both fields are -1 and
            // the text reads "-1 X -1".
            String res = options.outWidth+" X "+options.outHeight;
            view.setText(res);
            view.setVisibility(View.VISIBLE);
        }catch (Throwable e){
            Crashlytics.logException(e);
        }

    }

    public static void shareWithChooser(String path, Context context){
        // No package is set, so the system chooses or asks for the receiving app.
        startShareIntent(context, path, null);

    }

    public void shareToApp(Context context, String path, String packageName){
        // Checking first turns a missing app into a short toast instead of a failed launch.
        if(isAppInstalled(context, packageName)){
            startShareIntent(context, path, packageName);
        }
        else{
            Toast.makeText(context, R.string.app_not_found ,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false only when the package manager reports the name as not found.
     */
    public static Boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static void startShareIntent(Context context, String path, String packageName){
        final File file = new File(path);
        final Intent intent = new Intent();
        if(packageName!=null) intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share file " + file.getName());
        // Every file is sent as "image/jpg", whatever its real format.
        intent.setType("image/jpg");
        intent.setAction(Intent.ACTION_SEND);
        Uri photoURI;
        // From API 23 a content URI is used, with the authority "<app package>.provider". That
        // authority must match a FileProvider declared by the app, and the path must lie under a
        // directory it exposes, or getUriForFile throws outside the try below. Older versions pass
        // a file URI.
        if (Build.VERSION.SDK_INT >=23 ) {
            String authority = context.getApplicationContext().getPackageName() + ".provider";
            photoURI = FileProvider.getUriForFile(context, authority, file);
        } else {
            photoURI = Uri.fromFile(file);
        }
        // The read grant must be in place before launch so the receiver can open the URI.
        AssetUtils.grantUriPermission(context, intent, photoURI);
        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        // Any launch failure, such as no activity accepting the intent, shows the same
        // app-not-found toast.
        try{
            context.startActivity(intent);
        }
        catch (Exception ex){
            Toast.makeText(context, context.getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
        }

    }

}
