/*
 * Inflates a ListView layout and fills it with the voice_commands string array, one
 * item_voice_command row per entry; the layout's root must be the ListView, as it is cast
 * directly.
 */
package com.melrirex.ec7510a.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melrirex.ec7510a.R;

/**
 * 语音指令: the device's voice commands as a plain list.
 */
public class VoiceCommandFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView view = (ListView) inflater.inflate(R.layout.fragment_voice_command, container, false);
        view.setAdapter(new ArrayAdapter<>(inflater.getContext(), R.layout.item_voice_command,
                getResources().getStringArray(R.array.voice_commands)));
        return view;
    }
}
