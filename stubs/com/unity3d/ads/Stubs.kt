// Stand-in for the Unity Ads SDK (com.unity3d.ads): called members only.
package com.unity3d.ads

class UnityAds { class UnityAdsLoadError; class UnityAdsInitializationError }
interface IUnityAdsInitializationListener
