package com.letv.http;

/** The HTTP component's debug switch (see com.letv.component.core.http.LetvHttpConstant). */
public class LetvHttpConstant extends com.letv.component.core.http.LetvHttpConstant {
}
