package com.melvolio.ar.ta;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;

/**
 * The Test tab's root: picks the word source and the direction, and Start pushes the test, whose
 * finish() comes back here.
 */
public class McqStartViewController extends AbstractViewController {

    public McqStartViewController(AbstractTabRootManager tabRootManager) {
        super(tabRootManager, R.layout.mcq_start);
        getView().findViewById(R.id.mcq_start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int words = ((RadioGroup) getView().findViewById(R.id.mcq_start_words)).getCheckedRadioButtonId();
                Bundle bundle = new Bundle();
                bundle.putInt(McqViewController.KEY_WORDS_TYPE, words == R.id.mcq_start_studyplan_words ? McqViewController.TYPE_STUDYPLAN_WORDS
                        : words == R.id.mcq_start_history_words ? McqViewController.TYPE_HISTORY_WORDS : McqViewController.TYPE_ALL_WORDS);
                bundle.putBoolean(McqViewController.KEY_IS_EN_TO_OTHER, ((RadioButton) getView().findViewById(R.id.mcq_start_en_to_other)).isChecked());
                pushViewController(new McqViewController(getTabRootManager(), bundle));
            }
        });
    }
}
