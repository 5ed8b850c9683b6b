/*
 * Answers a(xp, boolean) by ignoring both arguments and calling a() on field a.
 */
package com.google.android.gms.internal;

class ll implements xt
{
    final lf b;
    final la a;
    
    ll(final lf mManager, final la mListener) {
        this.b = mManager;
        this.a = mListener;
    }
    
    @Override
    public void a(final xp xp, final boolean b) {
        this.a.a();
    }
}
