package com.example.evm.httputils;

import com.android.volley.toolbox.HurlStack;

/**
 * The stack of the upload queue: MultiPartStringRequest hands it its multipart/form-data body.
 */
public class MultiPartStack extends HurlStack {
}
