package com.mg.usercentersdk.util.anim;

/**
 * An animation bound to one target.
 */
public abstract class AnimatorBase<T> {
    public abstract void setTarget(T target);
}
