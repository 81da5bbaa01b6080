package com.sellaro.network.analyser.synthesis30.wizards;

import autosar3x.swcomponent.components.ComponentType;
import autosar3x.swcomponent.components.PPortPrototype;
import autosar3x.swcomponent.components.PortPrototype;
import autosar3x.swcomponent.components.RPortPrototype;
import autosar3x.swcomponent.composition.ComponentPrototype;
import autosar3x.swcomponent.datatype.datatypes.BooleanType;
import autosar3x.swcomponent.datatype.datatypes.IntegerType;
import autosar3x.swcomponent.datatype.datatypes.PrimitiveType;
import autosar3x.swcomponent.datatype.datatypes.RealType;
import autosar3x.swcomponent.datatype.datatypes.RealTypeEncodingEnum;
import autosar3x.swcomponent.portinterface.DataElementPrototype;
import autosar3x.system.datamapping.SenderReceiverToSignalMapping;
import autosar3x.system.datamapping.instanceref.SenderReceiverToSignalMappingDataElement;
import autosar3x.system.fibex.fibexcore.corecommunication.ISignal;
import autosar3x.system.fibex.fibexcore.corecommunication.ISignalTriggering;
import autosar3x.system.fibex.fibexcore.corecommunication.SystemSignal;
import autosar3x.system.fibex.fibexcore.corecommunication.communicationDirectionType;
import autosar3x.system.fibex.fibexcore.coretopology.CommunicationCluster;
import autosar3x.system.fibex.fibexcore.coretopology.EcuInstance;
import autosar3x.system.fibex.fibexcore.coretopology.PhysicalChannel;
import autosar3x.util.Autosar3xFactory;

import com.sellaro.ESK.abstraction.layer.ESKAutosarAbstractionLayer;
import com.sellaro.ESK.abstraction.layer.FunctionMapping;
import com.sellaro.ESK.abstraction.layer.SimpleBus;
import com.sellaro.ESK.abstraction.layer.SimpleECU;
import com.sellaro.ESK.abstraction.layer.SimpleFlow;
import com.sellaro.ESK.abstraction.layer.SimpleMapping;
import com.sellaro.ESK.abstraction.layer.TripailleAutosar;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * This class is a generator for SystemSignal from one behavior of DataElement
 * in the signalFlow model
 *
 */
public class SystemSignalGenerator extends ESKAutosarAbstractionLayer {

	private ArrayList<SystemSignal> generatedSignals = new ArrayList<SystemSignal>();
	private HashMap<CommunicationCluster,ArrayList<SystemSignal>> impactedClusters = new HashMap<CommunicationCluster,ArrayList<SystemSignal>>();


	/**
	 * Offers flows in scope sys that have no producer data mapping, all preselected. Cancelling
	 * returns with no change. Each chosen primitive-typed flow gets a SystemSignal, an ISignal,
	 * data mappings and triggerings along one route per distinct remote consumer ECU.
	 */
	public void toAutosar() {

		ArrayList<SimpleFlow> list = new ArrayList<SimpleFlow>();
		for (SimpleFlow fx : flows) {
			DataElementPrototype d = fx.getData();
			SimpleMapping prodMap = searchDataMappingProducer(d, fx.getPPP());
			if (prodMap == null) {
				if (fx.getScope() == sys) {
					list.add(fx);
				}
			}
		}

		ListSelectionDialog dlg = new ListSelectionDialog(null, list, new ArrayContentProvider(),
				new LabelProvider() {
			@Override
			public String getText(Object elt) {
				SimpleFlow fx = (SimpleFlow)elt;
				return fx.getData().getSenderReceiverInterface().getShortName()+"/"+fx.getData().getShortName();
			}
		}
				,"Select dataElements which need a SystemSignal:");
		dlg.setInitialSelections(list.toArray());
		dlg.setTitle("Generate SystemSignal");
		int res = dlg.open();
		if (res == ListSelectionDialog.OK) {
			// Ok
			list.clear();
			for (Object o : dlg.getResult()) {
				list.add((SimpleFlow)o);
			}
		} else {
			return; // Cancel
		}

		for (SimpleFlow fx : list) {
			DataElementPrototype d = fx.getData();
			// a record or array type is no PrimitiveType: it gets no SystemSignal
			if (d.getType() != null && !(d.getType() instanceof PrimitiveType)) {
				continue;
			}
			// Create SystemSignal
			SystemSignal sysSig = Autosar3xFactory.eINSTANCE.createSystemSignal();
			sysSig.setARPackage(sys.getARPackage());
			PrimitiveType t = (PrimitiveType) fx.getData().getType();
			sysSig.setDataType(t);
			sysSig.setLength(defaultSignalLength(t));

			// Name the SystemSignal as the data
			TripailleAutosar.setShortNameLongNameUUID(sysSig, fx.getName());
			// Link the flow to the systemSignal
			fx.setSignal(sysSig);
			// Add SystemSignal to our model
			signals.add(sysSig);
			// Add to our list of generated System signal
			generatedSignals.add(sysSig);

			// Create the ISignal
			ISignal isig = createISignal(sysSig.getARPackage(), sysSig, sysSig.getShortName());

			// Get the producer of the data and its ECU
			PPortPrototype ppp = fx.getPPP();
			ComponentType c = ppp.getComponentType();
			EcuInstance ecuProd = null;
			FunctionMapping fm = searchFunctionMapping(c);
			// With no function mapping for the producer, ecuProd stays null and no producer data
			// mapping is made.
			if (fm!=null) {
				ecuProd = fm.getEcuInst();
				createDataMapping(d,sysSig,ppp,fm.getProto());
			}

			// Get a list of the distinct consumers ECUs
			ArrayList<EcuInstance> ecusCons = new ArrayList<EcuInstance>();
			for (RPortPrototype rpp : fx.getRPPs()) {
				ComponentType c2 = rpp.getComponentType();
				FunctionMapping fm2 = searchFunctionMapping(c2);
				if (fm2 != null) {
					// OK Found
					EcuInstance ecuCons = fm2.getEcuInst();
					// Consumers on the producer's ECU need no bus route, so they get no data
					// mapping either.
					if (ecuProd!=ecuCons) {
						if (!ecusCons.contains(ecuCons))  {
							ecusCons.add(ecuCons);
						}

						createDataMapping(d,sysSig,rpp,fm2.getProto());
					}
				}
			}

			// Find a path to ECUs consumers
			ArrayList<PathMapping> fxPaths = new ArrayList<PathMapping>();
			for (EcuInstance inst : ecusCons) {
				// Find a path to ECUs consumers
				PathMapping path = computePath(sysSig,ecuProd,inst);
				if (path != null) fxPaths.add(path);
			}

			for (PathMapping path : fxPaths) {
				createISignalTriggering(sysSig,path,isig);
				// Set only when at least one route exists; later routes write the same values
				// again.
				cycles.put(sysSig, 1000.);
				deadlines.put(sysSig, 1000.);
				for (PhysicalChannel ch : path.extractChannels()) {
					if (!fx.getChannels().contains(ch)) fx.getChannels().add(ch);
				}
			}
		}

	}

	/**
	 * Walks the route in order. A bus sets the current channel and triggering; each ECU after the
	 * first gets an IN port, and the previous ECU an OUT port, on that channel. Example: E1 -> B1
	 * -> E2 -> B2 -> E3 gives OUT E1/IN E2 on B1 and OUT E2/IN E3 on B2.
	 */
	private void createISignalTriggering(SystemSignal sysSig, PathMapping path, ISignal isig) {

		EcuInstance prevEcu = null; EcuInstance currentEcu = null; PhysicalChannel currentChannel = null; ISignalTriggering ist = null;

		for (Object obj : path.getHeap()) {
			if (obj instanceof SimpleBus) {
				SimpleBus b = (SimpleBus)obj;
				currentChannel = b.getChannel();
				// Reset so a triggering from the previous bus is never reused; if several match,
				// the last wins.
				ist = null; // Search a ISignalTriggering only for the sysSig on the current channel
				for (ISignalTriggering triggering : currentChannel.getISignalTriggerings()) {
					if (triggering.getSignal().getSystemSignal()==sysSig) {
						ist = triggering;
					}
				}
				// Create the ISignalTriggering only if missing
				if (ist == null) {
					// A signal is recorded only when its triggering is created, once per such
					// channel.
					ist = createISignalTriggering(0., sysSig.getShortName(),currentChannel, sysSig, isig);

					CommunicationCluster cluster = currentChannel.getCommunicationCluster();
					ArrayList<SystemSignal> list = impactedClusters.get(cluster);
					if (list == null) {
						list = new ArrayList<SystemSignal>();
						impactedClusters.put(cluster, list);
					}
					list.add(sysSig);
				}
			}


			if (obj instanceof SimpleECU) {
				SimpleECU se = (SimpleECU)obj;
				currentEcu = se.getEcuInstance();

				// The first ECU is the producer; it has no incoming hop.
				if (prevEcu==null) {
					prevEcu = currentEcu;
					continue;
				}

				// Create SignalPorts: IN on current ECU, OUT on previous ECU
				createAndConnectSignalPort(currentChannel,sysSig.getShortName(), ist, communicationDirectionType.IN, currentEcu.getShortName());
				createAndConnectSignalPort(currentChannel,sysSig.getShortName(), ist, communicationDirectionType.OUT, prevEcu.getShortName());
				prevEcu = currentEcu;
			}

		}

	}// createISignalTriggering


	/**
	 * One route is returned directly, none gives null, and several are offered in a dialog where
	 * cancel gives null.
	 */
	private PathMapping computePath(SystemSignal systemSignal,EcuInstance ecuProd, EcuInstance inst) {

		// 1. Add all the ECUs and Buses in Mark-able simple ECU and Bus

		ArrayList<SimpleECU> simplesEcus = new ArrayList<SimpleECU>();
		ArrayList<SimpleBus> simplesBuses = new ArrayList<SimpleBus>();

		for (EcuInstance e : ecuInstances) {
			SimpleECU se = mapEcus.get(e);
			// Marks live on shared objects, so every search must start from 0 (unvisited).
			se.setMark(0);
			simplesEcus.add(se);
		}

		for (PhysicalChannel ch : channels) {
			SimpleBus b = mapBus.get(ch);
			b.setMark(0);
			simplesBuses.add(b);
		}

		// 2.Find the simplest path

		int depth = 1;

		ArrayList<Object> heap = new ArrayList<Object>();
		SimpleECU src = mapEcus.get(ecuProd);
		if (src == null) return null; // the producer runs on no ECU
		src.setMark(depth);
		heap.add(src);
		// Depth starts at 1 because mark 0 means unvisited.
		ArrayList<PathMapping> paths = searchPath(depth,src,mapEcus.get(inst),heap);
		if (paths.size() == 1) {
			return paths.get(0);
		} else if (paths.size()==0) {
			return null;
		}

		// Many possibility
		ListDialog dlg = new ListDialog(null);
		dlg.setContentProvider(new ArrayContentProvider());
		dlg.setLabelProvider(new LabelProvider() {
			public String getText(Object elt) { 
				return elt.toString(); 
			}
		});
		dlg.setTitle("Select path for SystemSignal: "+systemSignal.getShortName() + " between: "+ecuProd.getShortName()+" and: "+inst.getShortName());
		dlg.setInput(paths);
		dlg.setAddCancelButton(true);
		int dlgResult = dlg.open();
		if (dlgResult == ListDialog.OK) {
			return (PathMapping) dlg.getResult()[0];
		} else {
			return null; // Cancel
		}
	}

	/**
	 * Search a path from src until target,
	 * 
	 * @param src
	 * @param target
	 * @param heap (Add current ECU, remove in fail)
	 * @return list of paths, each a sequence of ECUs and buses connecting sender and receiver
	 */
	private ArrayList<PathMapping> searchPath(int depth,SimpleECU src,SimpleECU target,ArrayList<Object> heap) {

		// Vector to store all the solution 
		ArrayList<PathMapping> paths = new ArrayList<PathMapping>();

		for (SimpleBus b : src.getBuses()) {

			// A smaller mark means a shorter prefix reached this bus already; an equal or larger
			// one is revisited so equally short alternatives are found.
			if (b.getMark() != 0) {
				if (b.getMark() < depth) {
					// Already processed, shunt
					continue;
				}
			}

			b.setMark(depth);
			// heap holds the current prefix: added before recursing, removed after. Nodes on the
			// prefix carry smaller marks, so no cycle forms.
			heap.add(b);

			ArrayList<PathMapping> subPaths = searchPath(depth+1,b, target, heap);
			if (!subPaths.isEmpty()) {
				paths.addAll(subPaths);
			}
			heap.remove(b);
		}
		return paths;
	}

	private ArrayList<PathMapping> searchPath(int depth,SimpleBus b,SimpleECU target,ArrayList<Object> heap) {

		// Vector to store all the solution 
		ArrayList<PathMapping> paths = new ArrayList<PathMapping>();

		// Check all ECU on Bus b
		for (SimpleECU ecu : b.getEcus()) {
			// We reach the target, returns
			if (ecu == target) {
				PathMapping path = new PathMapping(depth,heap,target);
				paths.add(path);
				return paths;
			}

		}

		// we are here, all ECUs were processed and they are not the target
		// So, we recurse on all ECU on the bus.

		for (SimpleECU ecu : b.getEcus()) {

			if (ecu.getMark() != 0) {
				if (ecu.getMark() < depth) {
					// Already processed, shunt
					continue;
				}
			}

			ecu.setMark(depth);
			heap.add(ecu);
			ArrayList<PathMapping> subPaths = searchPath(depth+1,ecu, target, heap);
			if (!subPaths.isEmpty()) {
				paths.addAll(subPaths);
			}
			heap.remove(ecu);
		}

		return paths;
	}

	/**
	 * Creates new mapping objects on every call; proto is added once.
	 */
	public void createDataMapping(DataElementPrototype d, SystemSignal sysSig, PortPrototype pp, ComponentPrototype proto) {
		SenderReceiverToSignalMapping srdm = Autosar3xFactory.eINSTANCE.createSenderReceiverToSignalMapping();
		SenderReceiverToSignalMappingDataElement sr = Autosar3xFactory.eINSTANCE.createSenderReceiverToSignalMappingDataElement();
		EList<ComponentPrototype> protos = sr.getComponentPrototypes();
		if (!protos.contains(proto)) {
			protos.add(proto);
		}
		sr.setDataElement(d);
		sr.setPortPrototype(pp);
		sr.setSoftwareComposition(compo);
		srdm.setSystemMapping(systemMapping);
		srdm.setDataElement(sr);
		srdm.setSignal(sysSig);
	}


	/**
	 * First mapping whose behavior's component is c, by identity; null if none.
	 */
	private FunctionMapping searchFunctionMapping(ComponentType c) {
		for (FunctionMapping fm : mappings) {
			if (fm.getBehavior().getComponent()==c) {
				return fm;
			}
		}
		return null;
	}



	/**
	 * Boolean 1, integer 32, single-precision real 32, any other real or type 64.
	 */
	public int defaultSignalLength(PrimitiveType t) {
		if (t instanceof BooleanType) {
			return 1;
		}
		if (t instanceof IntegerType) {
			return 32;
		}
		if (t instanceof RealType) {
			RealType r = (RealType)t;
			if (r.getEncoding() == RealTypeEncodingEnum.SINGLE) {
				return 32;
			}
			return 64;
		}
		return 64;
	}

	/**
	 * Null for a cluster where no triggering was created.
	 */
	public ArrayList<SystemSignal> getGeneratedSignals(CommunicationCluster cluster) {
		return impactedClusters.get(cluster);
	}

	public HashMap<CommunicationCluster,ArrayList<SystemSignal>> getImpactedClusters() {
		return impactedClusters;
	}

}
