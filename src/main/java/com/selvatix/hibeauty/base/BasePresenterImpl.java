package com.selvatix.hibeauty.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds the view between attach and detach; mView is null after the screen is destroyed.
 */
public class BasePresenterImpl<V extends BaseView> implements BasePresenter {

    protected V mView;

    public BasePresenterImpl() {
    }

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    /**
     * Makes the presenter named by the second type argument that screen's class gives to base.
     */
    @SuppressWarnings("unchecked")
    static <P> P create(Class<?> base, Object screen) {
        Class<?> c = screen.getClass();
        while (c.getSuperclass() != base) {
            c = c.getSuperclass();
        }
        Type arg = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[1];
        try {
            return (P) ((Class<?>) arg).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create presenter " + arg, e);
        }
    }
}
