package info.sybevex.komoro.navigation.common;

import android.view.ViewGroup;

/** 親コンテナ提供インターフェイス */
public interface ContainerProvider {
	/** 親コンテナを取得する */
	ViewGroup getContainer();
}
