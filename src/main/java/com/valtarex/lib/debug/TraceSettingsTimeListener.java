package com.valtarex.lib.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Package-private ActionListener that forwards events to the trace settings dialog.
 */
class TraceSettingsTimeListener implements ActionListener
{
   final JDialogTraceSettings m_ptsInvoker;

   /**
    * iInvoker must not be null: actionPerformed calls it with no check, so a time action would
    * throw.
    */
   TraceSettingsTimeListener(JDialogTraceSettings iInvoker)
   {
      m_ptsInvoker = iInvoker;
   }

   public void actionPerformed(ActionEvent ev)
   {
      m_ptsInvoker.timeActionPerformed(ev);
   }
}
