/*
 * Looks up the news screen's home button, toolbar and company text by id and passes them in that
 * order to ActivityNewsBinding; the 0 means no observable fields are watched.
 */
package com.selrotor.australianstocks.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.selrotor.australianstocks.R;

public class ActivityNewsBindingImpl extends ActivityNewsBinding {
  public ActivityNewsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        (ImageButton) root.findViewById(R.id.home),
        (Toolbar) root.findViewById(R.id.toolbar),
        (TextView) root.findViewById(R.id.tv_company));
  }
}
