// STAND-IN for the jQuery that the MTS widgets load (as _MTS_JQUERY): the few calls that the event page makes.
(function () {
	var handlers = {};
	window._MTS_JQUERY = window.$ = function (target) {
		return {
			one: function (name, handler) { (handlers[name] = handlers[name] || []).push(handler); return this; },
			trigger: function (name) {
				var list = handlers[name] || [];
				handlers[name] = [];
				for (var i = 0; i < list.length; i++)
					list[i].call(target);
				return this;
			},
			attr: function (name) { return target.getAttribute(name) || ''; }
		};
	};
})();
