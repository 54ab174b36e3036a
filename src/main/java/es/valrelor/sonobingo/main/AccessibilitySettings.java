/*
 * Wraps the system AccessibilityManager in one lazily created shared instance, obtained through
 * the application context that BingoOnce stores in its onCreate. It reports whether accessibility
 * and touch exploration are on, and prints each state it queries to standard output.
 */
package es.valrelor.sonobingo.main;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class AccessibilitySettings
{
	// singleton
	private static AccessibilitySettings s_instance = null;

	AccessibilityManager m_accManager;
	
	// constructor
	private AccessibilitySettings()
	{
		m_accManager = (AccessibilityManager) BingoOnce.getAppContext().getSystemService( Context.ACCESSIBILITY_SERVICE);
	}

	// obtiene la instancia compartida
	public static AccessibilitySettings getSharedInstance()
	{
		// The instance is created on the first call, so BingoOnce.onCreate must already have set
		// the context.
		if( s_instance == null)
			s_instance = new AccessibilitySettings();
		return s_instance;
	}

	public boolean isAccessibilityRunning()
	{
		System.out.println("m_accManager.isEnabled(): " + m_accManager.isEnabled() + " m_accManager.isTouchExplorationEnabled(): " + m_accManager.isTouchExplorationEnabled());
		// Both must be on, so enabled with touch exploration off gives false.
		return( m_accManager.isEnabled() && m_accManager.isTouchExplorationEnabled());
	}

	public boolean isEnabledAccManager()
	{
		System.out.println("m_accManager.isEnabled(): " + m_accManager.isEnabled());
		return( m_accManager.isEnabled());
	}

	public boolean isEnabledTouchExpEnabled()
	{
		System.out.println("m_accManager.isTouchExplorationEnabled()" + m_accManager.isTouchExplorationEnabled());
		return(m_accManager.isTouchExplorationEnabled());
	}
}
