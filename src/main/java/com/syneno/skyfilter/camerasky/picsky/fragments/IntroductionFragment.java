/*
 * Builds one introduction page from an Introduction carried in the fragment's arguments Bundle, so
 * pages must be created through newInstance. onCreateView only inflates the layout. onViewCreated
 * reads the Introduction back, fills the title and text labels and has Glide load the image from
 * the path that Utils.getPathThumbnail builds from its asset path. Unlike the guide page, the
 * image keeps the size the layout gives it.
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
import com.syneno.skyfilter.camerasky.picsky.models.Introduction;
import com.syneno.skyfilter.camerasky.picsky.utils.Utils;

/**
 * One introduction page: the image above its title and text.
 */
public class IntroductionFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and onViewCreated.
     */
    private static final String ARG_INTRODUCTION = "ARG_INTRODUCTION";

    public static IntroductionFragment newInstance(Introduction introduction) {
        Bundle args = new Bundle();
        // Introduction is Serializable, so it goes into the Bundle and survives recreation of the
        // fragment.
        args.putSerializable(ARG_INTRODUCTION, introduction);
        IntroductionFragment fragment = new IntroductionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_introduction, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws IllegalStateException when the fragment was built without
        // arguments.
        Introduction introduction = (Introduction) requireArguments().getSerializable(ARG_INTRODUCTION);

        ImageView imgIntroduction = view.findViewById(R.id.img_introduction);
        TextView lblTitle = view.findViewById(R.id.lbl_introduction_title);
        TextView lblContent = view.findViewById(R.id.lbl_introduction_content);

        lblTitle.setText(introduction.getTitle());
        lblContent.setText(introduction.getContent());
        // Glide.with(this) stops the load when the fragment's lifecycle ends.
        Glide.with(this).load(Utils.getPathThumbnail(introduction.getImage())).into(imgIntroduction);
    }
}
