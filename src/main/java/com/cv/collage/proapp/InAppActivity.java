/*
 * Hosts the purchase screen: a ViewPager with a single page that holds a ProFragment. The activity
 * also holds the public key that ProFragment passes to its billing helper. It forwards each
 * activity result to the fragments so ProFragment can pass purchase results to that helper.
 */
package com.cv.collage.proapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.cv.collage.R;

import java.util.List;

/**
 * Activity that will be display promotional fragment.
 */
public class InAppActivity extends AppCompatActivity {

    ViewPager pager;

    // Public key handed to the billing helper, assembled from parts
    public String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqfUnkoprg2vgOyJN/" +
            getKeyPart() + "SZBftS3ao+Yvoj12zIC0bvJHRkaCWh9hSyrik1TmUwTLv/cc+y59S5hmCc0Wq/pFfqJBduQBS+079nrDnProQUuJ32HsQCNLZHepfGca5ePS15QHHb1iQWtAGu3QIDAQAB";

    /**
     * Returns the middle part of the key. publicKey's initializer places it between the two
     * literal parts, so the order of the three parts must stay as it is.
     */
    private String getKeyPart() {
       return "30wJtUommg3ixuV5eNRUzj6AgC7Sr9La0adBEa6U6IPihz7xMtAlQUDCbrXuY5PmzHOiQbQm/XTZ2A" +
                "Q/Dc2z+UNM+CIjt0JZ1V5/BtOA7wSX3kCqV4RpGRIqr127nRUyRWy5aXglSf6wynvEty3/HYXCFNr1wYYzXA3tzze731KltCp" +
               "dREwOnXpNz6pFcEuAANfo8Rly/";
   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.in_app_activity);

        pager = (ViewPager) findViewById(R.id.in_app_pager);
        InAppPagerAdapter adapter = new InAppPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every fragment the manager lists gets the same result, and each one decides on its own
        // whether the request code belongs to it.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment:fragments){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }



    /**
     * Pager adapter holding the single pro page
     */

    public class InAppPagerAdapter extends FragmentPagerAdapter{


        public InAppPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

           return new ProFragment();
        }

        @Override
        public int getCount() {
            // There is one page, so getItem ignores position and always returns a new ProFragment.
            return 1;
        }
    }


}
