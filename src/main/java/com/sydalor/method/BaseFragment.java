package com.sydalor.method;

import android.support.v4.app.Fragment;

/**
 * 公共Fragment基类
 */
public class BaseFragment extends Fragment {
}
