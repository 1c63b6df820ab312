package com.melveria.android.navi;

/** 위치 기반 모드 */
enum LocationMode {
	/**
	 * Declaration order fixes ordinal() values, so keep it stable when adding modes.
	 */
	LOCATION_MODE_MAP,			// 실시간 gps 주행 안함.(위치 모드)
	LOCATION_MODE_EMULATOR,		// 에뮬레이터 모드
	LOCATION_MODE_GPS,			// 실시간 GPS 주행
	LOCATION_MODE_GPS_WALK,		// 실시간 GPS 걷기 주행
	LOCATION_MODE_AIMLESS,		// 실시간 GPS 자유 주행
}
