/*
 * Builds one guide page from a Guide and a screen width that travel in the fragment's arguments
 * Bundle, so pages must be created through newInstance. onCreateView only inflates the layout.
 * onViewCreated then reads both arguments back, sizes the image box, fills the two labels and has
 * Glide load the image from the path that Utils.getPathThumbnail builds from the guide's asset
 * path.
 */
package com.syneno.skyfilter.camerasky.picsky.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.models.Guide;
import com.syneno.skyfilter.camerasky.picsky.utils.Utils;

/**
 * One guide page: the guide's image above its title and text.
 */
public class GuideFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onViewCreated reads back.
     */
    private static final String ARG_GUIDE = "ARG_GUIDE";
    private static final String ARG_WIDTH = "ARG_WIDTH";

    /**
     * @param width the screen width in pixels; the image box is three quarters of it tall
     */
    public static GuideFragment newInstance(Guide guide, int width) {
        Bundle args = new Bundle();
        // Guide is Serializable, so it can go into the Bundle, which Android keeps when it
        // recreates the fragment.
        args.putSerializable(ARG_GUIDE, guide);
        args.putInt(ARG_WIDTH, width);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws IllegalStateException if the fragment was built without arguments.
        Bundle args = requireArguments();
        Guide guide = (Guide) args.getSerializable(ARG_GUIDE);
        int width = args.getInt(ARG_WIDTH);

        ImageView imgGuide = view.findViewById(R.id.img_guide);
        TextView lblTitle = view.findViewById(R.id.lbl_guide_title);
        TextView lblContent = view.findViewById(R.id.lbl_guide_content);

        // Multiplies before dividing in integer arithmetic, e.g. a width of 1080 gives a height of
        // 810.
        imgGuide.getLayoutParams().height = width * 3 / 4;
        lblTitle.setText(guide.getTitle());
        lblContent.setText(guide.getContent());
        // Glide.with(this) ties the load to the fragment's lifecycle.
        Glide.with(this).load(Utils.getPathThumbnail(guide.getImage())).into(imgGuide);
    }
}
