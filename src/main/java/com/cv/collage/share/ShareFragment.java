/*
 * Shows a saved image, looked up by the IMAGE_ID argument, with its path, pixel size and a row of
 * share targets, plus a native ad when the host has one loaded. Tapping a target builds an
 * ACTION_SEND intent for the image, aimed at one app's package or left open when the package is
 * null. Tapping the preview opens the image through AssetUtils. As ActionModeCallback, it stores
 * the listener on create, and on prepare it clears cached assets and finishes the host. onDestroy
 * closes the shared ImageDbHelper instance and clears the static field.
 */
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
import com.mikepenz.fastadapter.listeners.OnClickListener;

import java.io.File;
import java.util.ArrayList;

public class ShareFragment extends Fragment implements ActionModeCallback {

    public ImageView imageView;

    public TextView pathView;
    public HRecycler shareList;
    public TextView resolutionView;
    /**
     * Read from the IMAGE_ID argument in onActivityCreated; Bundle.getLong yields 0 if the key is
     * absent.
     */
    public long imageId;
    /**
     * Set by onCreateMode and only stored here; no method in this class calls it.
     */
    private ShareListener listener;
    /**
     * Null until onActivityCreated casts the host; onPrepareMode checks it before touching the ad
     * managers.
     */
    public CollageActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.save_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * Clears cached assets and finishes the host. The host's interstitial is offered only when a
     * native ad manager exists. This always returns true.
     */
    @Override
    public boolean onPrepareMode(ShareListener shareListener) {
        AssetUtils.clearCache();
        getActivity().finish();
        if(activity!=null && activity.nativeAdManager!=null){
            activity.interstitialAdManager.showIfLoaded();
        }
        return true;
    }

    @Override public boolean onItemSelected(MenuItem item,ShareListener shareListener) {
        return false;
    }

    @Override public boolean onDestroyMode(ShareListener shareListener) {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments to be set before the fragment attaches; getArguments() returning null
        // would throw here.
        imageId = getArguments().getLong("IMAGE_ID");
        imageView = getView().findViewById(R.id.image_view);
        pathView = getView().findViewById(R.id.path);
        shareList = getView().findViewById(R.id.share_list);
        resolutionView = getView().findViewById(R.id.resolution);
        // The record's path is used for the preview, the path label, both click handlers and the
        // resolution text.
        ImageItem imageItem = ImageDbHelper.getInstance(getContext()).getImage(imageId);
        loadImage(imageItem.getPath());
        pathView.setText(imageItem.getPath());
        ItemAdapter<ShareItem> itemAdapter = new ItemAdapter<>();
        final FastAdapter<ShareItem> fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.withSelectable(true);
        itemAdapter.add(createShareItems());
        shareList.setAdapter(fastAdapter);
        // Every share row click goes to shareTo with the record's path and reports the click as
        // handled by returning true.
        fastAdapter.withOnClickListener(new OnClickListener<ShareItem>() {
            @Override
            public boolean onClick(View v, IAdapter<ShareItem> adapter, ShareItem item, int position) {
                shareTo(item, imageItem.getPath());
                return true;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssetUtils.openImage(imageItem.getPath(), getContext());
            }
        });
        showResolution(resolutionView, imageItem.getPath());
        // The host must be a CollageActivity, or this cast throws ClassCastException.
        activity = (CollageActivity) getActivity();
        if(activity!=null && activity.nativeAdManager!=null){
            NativeAd nativeAd = activity.nativeAdManager.getNativeAd();
            // Renders the ad into native_ad_container only once it has loaded; otherwise the
            // container stays empty.
            if(nativeAd!=null && nativeAd.isAdLoaded()){
                View adView = NativeAdView.render(getContext(), nativeAd, NativeAdView.Type.HEIGHT_300);
                LinearLayout adContainer = getView().findViewById(R.id.native_ad_container);
                adContainer.addView(adView);
            }

        }


    }

    public void loadImage(String path){

        Glide.with(getContext()).load(path)
                .apply(RequestOptions.fitCenterTransform())
                .into(imageView);

    }


    /**
     * Each id here must match a case in shareTo, and rows appear in insertion order: Instagram,
     * Facebook, Google, WhatsApp, More.
     */
    public ArrayList<ShareItem> createShareItems() {
        ArrayList items = new ArrayList<>();
        items.add(new ShareItem(701,
                getString(R.string.instagram),
                IconStyles.iconWithColor(CommunityMaterial.Icon.cmd_instagram, R.color.instagram)
                ).withSelectable(false));
        items.add(new ShareItem(702,
                getString(R.string.facebook),
                IconStyles.iconWithColor(CommunityMaterial.Icon.cmd_facebook, R.color.facebook)
                ).withSelectable(false));
        items.add(new ShareItem(703,
                getString(R.string.google),
                IconStyles.iconWithColor(CommunityMaterial.Icon.cmd_google_plus, R.color.google)
                ).withSelectable(false));
        items.add(new ShareItem(706,
                getString(R.string.whats_app),
                IconStyles.iconWithColor(CommunityMaterial.Icon.cmd_whatsapp, R.color.green_800)
                ).withSelectable(false));
        items.add(new ShareItem(705,
                getString(R.string.more),
                IconStyles.spacedIcon(CommunityMaterial.Icon.cmd_dots_vertical_circle, R.color.gray_color)
                ).withSelectable(false));
        return items;

    }

    /**
     * Maps the item's id to a target package and shares the file at path; an id with no matching
     * case does nothing.
     */
    public void shareTo(ShareItem item, String path){
        switch (item.id){
            // 705 is the More row, which passes no package, so the intent is not tied to one app.
            case 705:
                ShareFragment.shareWithChooser(path, getActivity());
                break;
            case 701:
                shareToApp(getActivity() , path, "com.instagram.android");
                break;
            case 702:
                shareToApp(getActivity() , path, "com.facebook.katana");
                break;
            case 704:
                shareToApp(getActivity() , path, "com.twitter.android");
                break;
            case 706:
                shareToApp(getActivity() , path, "com.whatsapp");
                break;
            case 703:
                shareToApp(getActivity() , path, "com.google.android.apps.plus");
                break;
        }

    }



    /**
     * Shows the image size as width X height; for example, a 1080 by 1920 file gives "1080 X
     * 1920".
     */
    public void showResolution(TextView view, String path){
        try{
            // Reads only the image bounds, without decoding the pixels
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            String res = options.outWidth+" X "+options.outHeight;
            view.setText(res);
            view.setVisibility(View.VISIBLE);
        }catch (Throwable e){
            Crashlytics.logException(e);
        }

    }

    public static void shareWithChooser(String path, Context context){
        startShareIntent(context, path, null);

    }

    /**
     * Checks for the package first, so a missing app shows the app_not_found toast instead of
     * launching.
     */
    public void shareToApp(Context context, String path, String packageName){
        if(isAppInstalled(context, packageName)){
            startShareIntent(context, path, packageName);
        }
        else{
            Toast.makeText(context, R.string.app_not_found ,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only if getPackageInfo finds the package; a NameNotFoundException means it is
     * not installed.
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

    /**
     * Builds and starts a single-image ACTION_SEND intent for path; a null packageName leaves the
     * target unrestricted.
     */
    public static void startShareIntent(Context context, String path, String packageName){
        final File file = new File(path);
        final Intent intent = new Intent();
        if(packageName!=null) intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share file " + file.getName());
        intent.setType("image/jpg");
        intent.setAction(Intent.ACTION_SEND);
        Uri photoURI;
        // On API 23 and up the file is exposed through FileProvider under the authority "<app
        // package>.provider", which the app must declare; older versions use a plain file uri.
        if (Build.VERSION.SDK_INT >=23 ) {
            String authority = context.getApplicationContext().getPackageName() + ".provider";
            photoURI = FileProvider.getUriForFile(context, authority, file);
        } else {
            photoURI = Uri.fromFile(file);
        }
        // Permission for the uri is set up on the intent before it is attached as EXTRA_STREAM and
        // started.
        AssetUtils.grantUriPermission(context, intent, photoURI);
        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        try{
            context.startActivity(intent);
        }
        catch (Exception ex){
            Toast.makeText(context, context.getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
        }

    }

}
