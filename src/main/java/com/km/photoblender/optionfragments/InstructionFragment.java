/*
 * Shows one line of instruction text. It uses the default cut message, or the string under
 * "msgForInstruction" when the fragment has arguments.
 */
package com.km.photoblender.optionfragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.photoblender.R;

/**
 * Fragment for showing general information
 */
public class InstructionFragment extends Fragment {

    private View rootView;
    private TextView instructionText;

    /**
     * Creates the fragment without arguments, so it shows the default message.
     */
    public static InstructionFragment newInstance(){
        return new InstructionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fragment_instruction,
                container, false);
        instructionText = rootView.findViewById(R.id.textViewActivityStickerInfoSticker);
        String text=getString(R.string.label_screen_1_cut_message);
        // If arguments exist but lack the key, getString returns null, and the text view then
        // shows empty text instead of the default.
        if(getArguments()!=null){
            text=getArguments().getString("msgForInstruction");
        }
        instructionText.setText(text);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

}
